package `in`.swiggy.deliveryapp.network.api.response

import com.google.gson.annotations.SerializedName

/** One trip of GET /api/v1/trip/assigned, with the tasks it groups. */
data class TripData(
    @SerializedName("id") val tripId: Long,
    @SerializedName("status") val status: String,
    @SerializedName("active") val active: Boolean,
    @SerializedName("metaData") val metaData: Map<String, Any?>?,
    @SerializedName("updatedAt") val lastUpdatedTimeMillis: Long,
    @SerializedName("tasks") val tasks: List<TaskData>?,
    @SerializedName("isBreakable") val isBreakable: Boolean?
)
