/*
 * Gson reads a JSON object's type, distance and location keys into this holder; distance is kept
 * as text.
 */
package `in`.swiggy.deliveryapp.network.api.response.heatmapsv2

import com.google.gson.annotations.SerializedName

data class MetaData(
    @SerializedName("type")
    val type:String,

    @SerializedName("distance")
    val distance: String,

    @SerializedName("location")
    val location:Location
)
