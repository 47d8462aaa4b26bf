/*
 * Gives the shared EventEmitter base the event name "NotificationUpdates"; everything else comes
 * from EventEmitter, which receives the wrapper and Gson unchanged.
 */
package `in`.swiggy.deliveryapp.core.react.eventemitter.notificationcenter

import com.google.gson.Gson
import `in`.swiggy.deliveryapp.core.react.ReactInstanceWrapper
import `in`.swiggy.deliveryapp.core.react.eventemitter.EventEmitter

class NotificationUpdatesEmitter(
    reactInstanceWrapper: ReactInstanceWrapper,
    gson: Gson
) :
    EventEmitter(
        reactInstanceWrapper,
        gson
    ) {

    companion object {
        const val eventName = "NotificationUpdates"
    }

    override fun getEventName() = eventName

}
