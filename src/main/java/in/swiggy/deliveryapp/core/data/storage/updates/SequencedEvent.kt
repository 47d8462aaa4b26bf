/*
 * Carries an update type and its payload for Gson, with a sequence id that stays null until a
 * caller assigns it after construction.
 */
package `in`.swiggy.deliveryapp.core.data.storage.updates

import com.google.gson.annotations.SerializedName

class SequencedEvent<out T>(
    _eventType: UpdateType,
    _updateMetaData: T
) {
    @SerializedName("eventType")
    val eventType: UpdateType = _eventType

    @SerializedName("data")
    val data: T = _updateMetaData

    @SerializedName("sequenceId")
    var sequenceId: Long? = null
}
