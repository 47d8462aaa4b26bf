/*
 * Forwards each sequenced database update to JavaScript as a "dbUpdates" event. The event is
 * serialised with Gson, parsed back into a JSONObject and converted to a bridge map through
 * ReactJsonConverter. It is then nested under an "event" key before it is emitted.
 */
package `in`.swiggy.deliveryapp.core.react.dbUpdates

import com.facebook.react.bridge.Arguments
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.Instrumented
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.withBlock
import `in`.swiggy.deliveryapp.core.data.storage.updates.SequencedEvent
import `in`.swiggy.deliveryapp.core.react.ReactInstanceWrapper
import `in`.swiggy.deliveryapp.core.react.ReactJsonConverter
import org.json.JSONObject
import timber.log.Timber

@Instrumented
class DbUpdatesEmitter(private val reactInstanceWrapper: ReactInstanceWrapper, private val gson: Gson) :
  DbUpdateListener {

  companion object {
    val TAG = "OrderDBUpdatesRNEmitter"
  }

  override fun onDbUpdate(dbUpdateEvent: SequencedEvent<Any>) {
    val map = Arguments.createMap()
    val eventJson = gson.toJson(dbUpdateEvent)
    val jsonObject = JSONObject(eventJson)
    withBlock {
      Timber.tag(TAG).d("emitting event : $eventJson")
    }
    // Nesting under "event" gives the same payload shape that EventEmitter builds.
    map.putMap("event", ReactJsonConverter.toWritableMap(jsonObject))
    reactInstanceWrapper.emitEvent("dbUpdates", map)
  }
}
