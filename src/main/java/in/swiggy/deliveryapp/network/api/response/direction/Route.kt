/*
 * Gson model for one route, with an optional id, distance in metres and time in seconds, plus its
 * overview polyline.
 */
package `in`.swiggy.deliveryapp.network.api.response.direction

import com.google.gson.annotations.SerializedName

data class Route(
        @SerializedName("routeId")
        val routeId: String?,
        @SerializedName("distanceInMtrs")
        val distanceInMeters: Int?,
        @SerializedName("timeInSecs")
        val timeInSecs: Int?,
        @SerializedName("overview_polyline")
        val overviewPolyline: OverviewPolyline)
