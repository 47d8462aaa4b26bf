/*
 * Registers the gesture handler native module and its two view managers with React Native. The
 * module is built around the given application context, while the root and button view managers
 * are created without it.
 */
package com.swmansion.gesturehandler

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.swmansion.gesturehandler.react.RNGestureHandlerButtonViewManager
import com.swmansion.gesturehandler.react.RNGestureHandlerModule
import com.swmansion.gesturehandler.react.RNGestureHandlerRootViewManager

/**
 * Each call to either factory method returns new instances.
 */
class GestureHandlerPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
            listOf(RNGestureHandlerModule(reactContext))

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
            listOf(RNGestureHandlerRootViewManager(), RNGestureHandlerButtonViewManager())
}
