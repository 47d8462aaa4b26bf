/*
 * Forwards top-pinned nugget updates from KnowSdkHelper into the base EventEmitter's onEvent, each
 * one wrapped as an EventMessage named "PinnedNuggetUpdates". subscribeToNuggets installs the
 * listener, and unsubscribe removes it.
 */
package `in`.swiggy.deliveryapp.core.react.eventemitter.knowNuggets

import com.google.gson.Gson
import `in`.swiggy.deliveryapp.core.knowSDK.helpers.KnowSdkHelper
import `in`.swiggy.deliveryapp.core.react.ReactInstanceWrapper
import `in`.swiggy.deliveryapp.core.react.eventemitter.EventEmitter
import `in`.swiggy.deliveryapp.core.react.eventemitter.EventMessage

class KnowNuggetsEmitter(
        private val knowSDKHelper: KnowSdkHelper,
        reactInstanceWrapper: ReactInstanceWrapper,
        gson: Gson
) : EventEmitter(reactInstanceWrapper, gson) {

    fun subscribeToNuggets() {
        // Any earlier pinned-nugget listener is removed before the new one is set, the same
        // removal unsubscribe performs.
        knowSDKHelper.removeTopPinnedListener()
        knowSDKHelper.setTopPinnedNuggetListener {
            onEvent(EventMessage("PinnedNuggetUpdates", it))
        }
    }

    fun unsubscribe(){
        knowSDKHelper.removeTopPinnedListener()
    }
}
