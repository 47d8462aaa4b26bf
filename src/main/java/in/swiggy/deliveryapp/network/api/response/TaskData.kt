package `in`.swiggy.deliveryapp.network.api.response

import com.google.gson.annotations.SerializedName

/**
 * One task as the backend sends it; read by TaskDataAdapter, where fields without a property of
 * their own are kept in extraFields.
 */
data class TaskData(
    @SerializedName("id") val taskId: Long,
    @SerializedName("type") val type: String,
    @SerializedName("status") val status: String,
    @SerializedName("metaData") val metaData: Map<String, Any>?,
    @SerializedName("address") val address: Map<String, Any>?,
    @SerializedName("updatedAt") val lastUpdatedTimeMillis: Long,
    @Transient val extraFields: Map<String, Any>,
    @SerializedName("jobLegId") val jobLegId: Long,
    @SerializedName("jobLegStatus") val jobLegStatus: String?,
    @SerializedName("jobLegUpdateAt") val jobLegLastUpdatedTimeMillis: Long?,
    @SerializedName("jobType") val jobType: String?
)
