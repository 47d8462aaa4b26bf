/*
 * Latitude and longitude pair, serialized by Gson as lat and lng.
 */
package `in`.swiggy.deliveryapp.network.api.request.direction

import com.google.gson.annotations.SerializedName

data class Loc(@SerializedName("lat") val lat: Double,
               @SerializedName("lng") val lng: Double)
