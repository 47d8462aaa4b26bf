/*
 * Sends a job id as a JSON body whose key is id rather than jobId.
 */
package `in`.swiggy.deliveryapp.network.api.request

import com.google.gson.annotations.SerializedName

data class JobAcknowledgeRequestBody(
    @SerializedName("id") val jobId: Long
)
