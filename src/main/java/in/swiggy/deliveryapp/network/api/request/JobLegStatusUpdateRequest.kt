/*
 * Reports a job leg's status with a battery value, an optional location and an optional deId; the
 * leg id goes under the key id.
 */
package `in`.swiggy.deliveryapp.network.api.request

import com.google.gson.annotations.SerializedName

data class JobLegStatusUpdateRequest(
    @SerializedName("id") val jobLegId: Long,
    @SerializedName("status") val status: String,
    @SerializedName("battery") val battery: Int,
    @SerializedName("location") val location: EntityStatusLocationPostableRequest?,
    @SerializedName("deId") val deId: Long?
)
