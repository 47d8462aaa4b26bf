/*
 * Holds a coordinate pair in which either value may be null.
 */
package `in`.swiggy.deliveryapp.network.api.request

import com.google.gson.annotations.SerializedName

data class LocationBody(
    @SerializedName("lat") val lat: Double?,
    @SerializedName("lng") val lng: Double?
)
