/*
 * Lets JavaScript drive AppUpdateManager. updateApp starts an update against the current activity,
 * isUpdateAvailable answers through a Promise, and installApp completes a downloaded update.
 */
package `in`.swiggy.deliveryapp.core.react.nativemodules

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.letSafely
import `in`.swiggy.deliveryapp.core.features.appUpdate.AppUpdateManager

class SwiggyRNAppUpdateModule(reactContext: ReactApplicationContext, private val appUpdateManager: AppUpdateManager) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "SwiggyRNAppUpdateModule"
    }

    @ReactMethod
    fun updateApp(shouldUpdate: Boolean) {
        // A false argument does nothing, so JS can pass its decision straight through.
        if (!shouldUpdate) return
        letSafely {
            appUpdateManager.startUpdate(currentActivity)
        }
    }

    @ReactMethod
    fun isUpdateAvailable(promise: Promise) {
        // The subscription is not kept; UpdatePromiseObserver settles the promise when the Single
        // emits or fails.
        appUpdateManager
                .observeUpdateAvailable()
                .subscribe(UpdatePromiseObserver(promise))
    }

    @ReactMethod
    fun installApp() {
        letSafely {
            appUpdateManager.completeUpdate()
        }
    }


}
