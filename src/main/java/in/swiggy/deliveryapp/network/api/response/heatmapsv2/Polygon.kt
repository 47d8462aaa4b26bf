/*
 * Wraps a single Location parsed from the JSON "location" key.
 */
package `in`.swiggy.deliveryapp.network.api.response.heatmapsv2

import com.google.gson.annotations.SerializedName

data class Polygon(
        @SerializedName("location")
        val location: Location
)
