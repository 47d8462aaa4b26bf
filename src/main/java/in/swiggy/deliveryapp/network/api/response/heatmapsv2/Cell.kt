/*
 * Gson model for a heatmap cell, an id plus an optional Location polygon.
 */
package `in`.swiggy.deliveryapp.network.api.response.heatmapsv2

import com.google.gson.annotations.SerializedName

data class Cell(
        @SerializedName("id")
        val id: String,
        @SerializedName("polygon")
        val polygon: List<Location>?
)
