package `in`.swiggy.deliveryapp.network.api.response

import com.google.gson.annotations.SerializedName

/**
 * The envelope of every backend reply: statusCode 0 is success (Constants.DEFAULT_API_STATUS_SUCCESS),
 * statusMessage explains the code, data holds the payload.
 */
data class ApiResponse<T>(
    @SerializedName("statusCode") val statusCode: Int,
    @SerializedName("statusMessage") val statusMessage: String?,
    @SerializedName("data") val data: T?
)
