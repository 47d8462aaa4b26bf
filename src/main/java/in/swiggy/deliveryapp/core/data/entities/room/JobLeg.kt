/*
 * Maps a job leg between its Gson-named record form and the core JobEntity, copying all eleven
 * fields and renaming id to jobId. The properties are var, so a leg can be changed in place after
 * it is built. getServiceLineId reads one value out of the loosely typed extraFields map.
 */
package `in`.swiggy.deliveryapp.core.data.entities.room

import com.google.gson.annotations.SerializedName
import `in`.swiggy.deliveryapp.core.data.entities.core.JobEntity

data class JobLeg(
    @SerializedName("id") var id: Long,
    @SerializedName("status") var status: String?,
    @SerializedName("type") var type: String?,
    @SerializedName("jobData") var jobData: Map<String, Any>?,
    @SerializedName("clientLastUpdatedTimeMillis") var clientLastUpdatedTimeMillis: Long?,
    @SerializedName("confirmedTime") var confirmedTime: Long?,
    @SerializedName("createdAt") var createdAt: Long?,
    @SerializedName("lastUpdatedTimeMillis") var lastUpdatedTimeMillis: Long?,
    @SerializedName("extraFields") var extraFields: Map<String, Any?>?,
    @SerializedName("clientCreatedTimeMillis") var clientCreatedTimeMillis: Long?,
    @SerializedName("clientAcknowledgedTimeMillis") var clientAcknowledgedTimeMillis: Long?
) {
    /**
     * jobData and extraFields are handed on as the same map references, not copies.
     */
    fun toCore() = JobEntity(
        jobId = id,
        status = status,
        type = type,
        jobData = jobData,
        clientLastUpdatedTimeMillis = clientLastUpdatedTimeMillis,
        confirmedTime = confirmedTime,
        createdAt = createdAt,
        lastUpdatedTimeMillis = lastUpdatedTimeMillis,
        extraFields = extraFields,
        clientCreatedTimeMillis = clientCreatedTimeMillis,
        clientAcknowledgedTimeMillis = clientAcknowledgedTimeMillis,
    )

    /**
     * Returns null when extraFields is null, lacks the key, or holds null for it. Any other value
     * is turned to text with toString, so a Double 12.0 comes back as "12.0", not "12".
     */
    fun getServiceLineId(): String? {
        return extraFields?.get("serviceLineId")?.toString()
    }

    companion object mapper {
        /**
         * Named arguments make the property order irrelevant here, and the call reverses toCore
         * field for field.
         */
        fun fromCore(item: JobEntity) = JobLeg(
            id = item.jobId,
            status = item.status,
            type = item.type,
            jobData = item.jobData,
            clientLastUpdatedTimeMillis = item.clientLastUpdatedTimeMillis,
            confirmedTime = item.confirmedTime,
            createdAt = item.createdAt,
            lastUpdatedTimeMillis = item.lastUpdatedTimeMillis,
            extraFields = item.extraFields,
            clientCreatedTimeMillis = item.clientCreatedTimeMillis,
            clientAcknowledgedTimeMillis = item.clientAcknowledgedTimeMillis,
        )
    }
}
