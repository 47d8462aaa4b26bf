/*
 * Named zone whose outline is a list of Locations; polygon is nullable, so callers must handle a
 * missing outline.
 */
package `in`.swiggy.deliveryapp.network.api.response.heatmapsv2

import com.google.gson.annotations.SerializedName

data class Zone(
        @SerializedName("id")
        val id: String,
        @SerializedName("name")
        val name: String,
        @SerializedName("polygon")
        val polygon: List<Location>?
)
