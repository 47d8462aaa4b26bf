/*
 * Gson model holding a route's overview polyline as its "points" string.
 */
package `in`.swiggy.deliveryapp.network.api.response.direction

import com.google.gson.annotations.SerializedName

data class OverviewPolyline(
        @SerializedName("points")
        val points: String
)
