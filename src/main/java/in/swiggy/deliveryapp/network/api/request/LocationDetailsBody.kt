/*
 * Combines a deId, a coordinate pair and optional accuracy and time fields into the location block
 * that GeoFenceRequestBody nests under deLocationDetails.
 */
package `in`.swiggy.deliveryapp.network.api.request

import com.google.gson.annotations.SerializedName

data class LocationDetailsBody(
    @SerializedName("deId") val deId: Long,
    @SerializedName("location") val location: LocationBody,
    @SerializedName("locationAccuracyInMtrs") val locationAccuracyInMtrs: Float?,
    @SerializedName("locationTimeInMilliseconds") val locationTimeInMilliseconds: Long?
)
