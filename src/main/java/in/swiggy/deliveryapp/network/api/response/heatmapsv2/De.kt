/*
 * Gson model pairing an integer id and a Location with a contextId string.
 */
package `in`.swiggy.deliveryapp.network.api.response.heatmapsv2

import com.google.gson.annotations.SerializedName

data class De(
        @SerializedName("id") val id: Int,
        @SerializedName("location") val location: Location,
        @SerializedName("contextId") val contextId: String
)
