/*
 * Holds one job as Gson reads and writes it. jobId takes the JSON key "id", and every other
 * property keeps its own JSON name.
 */
package `in`.swiggy.deliveryapp.core.data.entities.core

import com.google.gson.annotations.SerializedName

class JobEntity(
    @SerializedName("id") var jobId: Long,
    @SerializedName("status") var status: String?,
    @SerializedName("type") var type: String?,
    @SerializedName("jobData") var jobData: Map<String, Any>?,
    @SerializedName("clientLastUpdatedTimeMillis") var clientLastUpdatedTimeMillis: Long?,
    @SerializedName("confirmedTime") var confirmedTime: Long?,
    @SerializedName("createdAt") var createdAt: Long?,
    @SerializedName("lastUpdatedTimeMillis") var lastUpdatedTimeMillis: Long?,
    @SerializedName("extraFields") var extraFields: Map<String, Any?>?,
    @SerializedName("clientCreatedTimeMillis") var clientCreatedTimeMillis: Long?,
    @SerializedName("clientAcknowledgedTimeMillis") var clientAcknowledgedTimeMillis: Long?,
)
