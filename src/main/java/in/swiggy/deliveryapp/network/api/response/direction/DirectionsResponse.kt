/*
 * Gson model mapping a directions reply's JSON "routes" array to directions.
 */
package `in`.swiggy.deliveryapp.network.api.response.direction

import com.google.gson.annotations.SerializedName

data class DirectionsResponse(
        @SerializedName("routes")
        val directions: List<Route>
)
