/*
 * Gson model for a ranked, scored heatmap cluster whose cells, prediction and outlets are read
 * from "cells", "predictions" and "outlets".
 */
package `in`.swiggy.deliveryapp.network.api.response.heatmapsv2

import com.google.gson.annotations.SerializedName

data class Cluster(
        @SerializedName("id")
        val id: String,
        @SerializedName("rank")
        val rank: Int,
        @SerializedName("score")
        val score: Double,
        @SerializedName("cells")
        val cells: List<Cell>,
        @SerializedName("predictions")
        val prediction: Prediction,
        @SerializedName("outlets")
        val restaurants: List<Outlet>
)
