/*
 * Gives the shared EventEmitter base the event name "ChatUpdates"; everything else comes from
 * EventEmitter, which receives the wrapper and Gson unchanged.
 */
package `in`.swiggy.deliveryapp.core.react.eventemitter.chat

import com.google.gson.Gson
import `in`.swiggy.deliveryapp.core.react.ReactInstanceWrapper
import `in`.swiggy.deliveryapp.core.react.eventemitter.EventEmitter

class ChatUpdatesEmitter(reactInstanceWrapper: ReactInstanceWrapper, gson: Gson) : EventEmitter(reactInstanceWrapper, gson) {

    companion object {
        const val eventName = "ChatUpdates"
    }

    override fun getEventName() = eventName

}
