/*
 * Wraps a payload of any type with a snooze event type for Gson serialization.
 */
package `in`.swiggy.deliveryapp.core.data.storage.updates

import com.google.gson.annotations.SerializedName

class EventEnvelope<out T>(
  @SerializedName("eventType") val eventType: SnoozeEventType,
  @SerializedName("data") val data: T
)
