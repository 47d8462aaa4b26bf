/*
 * Generic event envelope whose Gson field names become the JSON keys that JavaScript receives.
 */
package `in`.swiggy.deliveryapp.core.react.eventemitter

import com.google.gson.annotations.SerializedName

open class EventMessage<T>(
    @SerializedName("eventType")
    val eventType: String,
    @SerializedName("data")
    val data: T
)
