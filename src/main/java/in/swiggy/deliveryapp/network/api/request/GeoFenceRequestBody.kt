/*
 * Pairs a task id and its status string with the nested location details block as one JSON request
 * body.
 */
package `in`.swiggy.deliveryapp.network.api.request

import com.google.gson.annotations.SerializedName

data class GeoFenceRequestBody(
    @SerializedName("taskId") val taskId: Long,
    @SerializedName("taskStatus") val taskStatus: String,
    @SerializedName("deLocationDetails") val deLocationDetails: LocationDetailsBody,
)
