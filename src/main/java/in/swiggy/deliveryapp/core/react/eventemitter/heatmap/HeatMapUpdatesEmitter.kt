/*
 * Gives the shared EventEmitter base the event name "HeatMapUpdates"; sending is left to
 * EventEmitter, which receives the wrapper and Gson as given.
 */
package `in`.swiggy.deliveryapp.core.react.eventemitter.heatmap

import com.google.gson.Gson
import `in`.swiggy.deliveryapp.core.react.ReactInstanceWrapper
import `in`.swiggy.deliveryapp.core.react.eventemitter.EventEmitter

class HeatMapUpdatesEmitter(reactInstanceWrapper: ReactInstanceWrapper, gson: Gson) :
    EventEmitter(reactInstanceWrapper, gson) {

  override fun getEventName() = eventName

companion object {
    const val eventName = "HeatMapUpdates"
  }
}
