package `in`.swiggy.deliveryapp.network.api.response

import com.google.gson.annotations.SerializedName

/**
 * One job leg with its tasks; read by JobLegDataAdapter, where fields without a property of their
 * own are kept in extraFields.
 */
data class JobLegData(
    @SerializedName("id") val id: Long,
    @SerializedName("type") val jobType: String?,
    @SerializedName("status") val status: String,
    @SerializedName("updatedAt") val lastUpdatedTimeMillis: Long,
    @SerializedName("confirmedTime") val confirmedTime: Long,
    @SerializedName("createdAt") val createdAt: Long,
    @SerializedName("tasks") val tasksList: List<TaskData>,
    @SerializedName("metaData") val metaData: Map<String, Any>?,
    @Transient val extraFields: Map<String, Any>
)
