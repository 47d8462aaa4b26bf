package `in`.swiggy.deliveryapp.core.data.storage.updates

import com.google.gson.annotations.SerializedName

class SequencedEvent<out T>(
    @SerializedName("eventType") val eventType: UpdateType,
    @SerializedName("data") val data: T
) {
    /**
     * Stays null until it is assigned; Gson's default output leaves it out while it is null.
     */
    @SerializedName("sequenceId")
    var sequenceId: Long? = null
}
