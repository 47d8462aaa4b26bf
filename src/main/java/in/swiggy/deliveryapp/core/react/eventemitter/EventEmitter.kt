/*
 * Sends an EventMessage to JavaScript, wrapping its Gson form under an "event" key. The event name
 * comes from getEventName when a subclass overrides it, and otherwise from the message's own
 * eventType.
 */
package `in`.swiggy.deliveryapp.core.react.eventemitter

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.Instrumented
import `in`.swiggy.deliveryapp.core.react.ReactInstanceWrapper
import `in`.swiggy.deliveryapp.core.react.ReactJsonConverter
import org.json.JSONObject

@Instrumented
open class EventEmitter(private val reactInstanceWrapper: ReactInstanceWrapper, private val gson: Gson) :
  ReactEventEmitter {

  override fun onEvent(event: EventMessage<Any>) {
    reactInstanceWrapper.emitEvent(getEventName() ?: event.eventType, buildEventMap(event))
  }

  fun buildEventMap(event: EventMessage<Any>?): WritableMap? {
    val map = Arguments.createMap()
    val eventJson = gson.toJson(event)
    val jsonObject = JSONObject(eventJson)
    map.putMap("event", ReactJsonConverter.toWritableMap(jsonObject))
    return map
  }
  /**
   * A subclass that returns a non-null name here sends every event under that name, whatever its
   * eventType.
   */
  open fun getEventName(): String? = null
}
