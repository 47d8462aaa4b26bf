/*
 * Holds one trip as mapped by Gson and gives it value semantics. equals, hashCode and toString all
 * cover the same seven constructor properties, so two instances built from the same JSON compare
 * equal and hash alike.
 */
package `in`.swiggy.deliveryapp.core.data.entities.core

import com.google.gson.annotations.SerializedName

class TripEntity(
    @SerializedName("id") var tripId: Long,
    @SerializedName("status") var status: String,
    @SerializedName("active") var active: Boolean,
    @SerializedName("metaData") var metaData: Map<String, Any?>?,
    @SerializedName("lastUpdatedTimeMillis") var lastUpdatedTimeMillis: Long,
    @SerializedName("tasksList") var tasksList: List<Long>?,
    @SerializedName("isBreakable") var isBreakable: Boolean?
) {
    /**
     * Two trips are equal only when every property matches. metaData and tasksList are compared by
     * content, not by reference.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TripEntity) return false

        if (tripId != other.tripId) return false
        if (status != other.status) return false
        if (active != other.active) return false
        if (metaData != other.metaData) return false
        if (lastUpdatedTimeMillis != other.lastUpdatedTimeMillis) return false
        if (tasksList != other.tasksList) return false
        if (isBreakable != other.isBreakable) return false

        return true
    }

    /**
     * Folds in each property with the usual multiplier of 31, with null counting as 0. For tripId
     * 5 the start value is 5, and the next step gives 155 plus the status hash.
     */
    override fun hashCode(): Int {
        var result = tripId.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + (if (active) 1 else 0)
        result = 31 * result + (metaData?.hashCode() ?: 0)
        result = 31 * result + lastUpdatedTimeMillis.hashCode()
        result = 31 * result + (tasksList?.hashCode() ?: 0)
        result = 31 * result + (isBreakable?.hashCode() ?: 0)
        return result
    }

    /**
     * The printed text labels tripId as id, matching its JSON key.
     */
    override fun toString(): String {
        return "TripsEntity(id=$tripId, status=$status, active=$active, metaData=$metaData, lastUpdatedTimeMillis=$lastUpdatedTimeMillis, tasksList=$tasksList, isBreakable=$isBreakable)"
    }
}
