package com.swmansion.gesturehandler

import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.UIManagerModule
import com.facebook.react.uimanager.events.Event

fun ReactContext.sendEvent(event: Event<*>) {
    try {
        // The !! turns a missing UIManagerModule into the NullPointerException caught below.
        getNativeModule(UIManagerModule::class.java)!!
                .eventDispatcher.dispatchEvent(event)
    } catch (npe: NullPointerException) {
        // The UIManager module may be unavailable; report it with a descriptive exception.
        throw Exception("Couldn't get an instance of UIManagerModule. " +
                "Gesture Handler is unable to send an event.", npe)
    }
}
