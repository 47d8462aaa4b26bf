/*
 * Restaurant entry parsed by Gson with name, id and numeric distance; location is nullable, so
 * callers must handle its absence.
 */
package `in`.swiggy.deliveryapp.network.api.response.heatmapsv2

import com.google.gson.annotations.SerializedName

data class Restaurant(
    @SerializedName("name")
    val name: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("distance")
    val distance: Double,
    @SerializedName("location")
    val location: Location?
)
