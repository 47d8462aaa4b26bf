/*
 * Gson model for one heatmap snapshot, with a uid, an expiry read from "expireTimestamp" and
 * optional clusters.
 */
package `in`.swiggy.deliveryapp.network.api.response.heatmapsv2

import com.google.gson.annotations.SerializedName

data class Heatmaps(
        @SerializedName("uid") val uid: String,
        @SerializedName("expireTimestamp")
        val expiryTimestamp: Long,
        @SerializedName("clusters")
        val clusters: List<Cluster>?
)
