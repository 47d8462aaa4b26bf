/*
 * Describes an image by type and URL; the property timestampSeconds is sent under the JSON key
 * createdTimeInSec.
 */
package `in`.swiggy.deliveryapp.network.api.request

import com.google.gson.annotations.SerializedName

data class SelfieUploadRequestBody(
    @SerializedName("type") val type: String,
    @SerializedName("imageURL") val imageURL: String,
    @SerializedName("createdTimeInSec") val timestampSeconds: Long
)
