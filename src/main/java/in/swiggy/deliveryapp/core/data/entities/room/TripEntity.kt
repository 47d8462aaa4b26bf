/*
 * Holds a trip record with Gson JSON key names and converts it to and from the core TripEntity,
 * imported as Trip because both share a name. Every property is a val.
 */
package `in`.swiggy.deliveryapp.core.data.entities.room

import com.google.gson.annotations.SerializedName
import `in`.swiggy.deliveryapp.core.data.entities.core.TripEntity as Trip

data class TripEntity(
        @SerializedName("id")
        val tripId: Long,

        @SerializedName("status")
        val status: String,

        @SerializedName("active")
        val active: Boolean,

        @SerializedName("metaData")
        val metaData: Map<String, Any?>?,

        @SerializedName("lastUpdatedTimeMillis")
        val lastUpdatedTimeMillis: Long,

        @SerializedName("tasksList")
        val tasksList: List<Long>?,

        @SerializedName("isBreakable")
        val breakable: Boolean?
) {

    /**
     * Values are passed positionally, so their order must match Trip's constructor. fromModel
     * reads breakable back from the model's isBreakable.
     */
    fun toModel(): Trip = Trip(
            tripId,
            status,
            active,
            metaData,
            lastUpdatedTimeMillis,
            tasksList,
            breakable
    )

    /**
     * Opens with Trip( and prints breakable under the label isBreakable.
     */
    override fun toString(): String =
            "Trip(id=$tripId, status=$status, active=$active, metaData=$metaData, " +
                    "lastUpdatedTimeMillis=$lastUpdatedTimeMillis, tasksList=$tasksList, isBreakable=$breakable)"

    companion object {
        fun fromModel(item: Trip): TripEntity = TripEntity(
                item.tripId,
                item.status,
                item.active,
                item.metaData,
                item.lastUpdatedTimeMillis,
                item.tasksList,
                item.isBreakable
        )
    }
}
