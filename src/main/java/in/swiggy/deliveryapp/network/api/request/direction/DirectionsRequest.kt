/*
 * Gson request for directions from an origin through waypoints to a destination, where clientId
 * defaults to de-navigation unless the caller overrides it.
 */
package `in`.swiggy.deliveryapp.network.api.request.direction

import com.google.gson.annotations.SerializedName

data class DirectionsRequest(
        @SerializedName("clientId")
        val clientId: String? = "de-navigation",
        @SerializedName("origin")
        val origin: POI,
        @SerializedName("destination")
        val destination: POI,
        @SerializedName("waypoints")
        val waypoints: List<POI>)
