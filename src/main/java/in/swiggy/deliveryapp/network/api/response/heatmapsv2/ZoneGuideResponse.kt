/*
 * Top-level payload that Gson builds from the zone guide JSON, bundling zones, bonuses, heatmaps
 * and popular outlets; popularOutlets holds Outlet objects directly, not PopularOutlets wrappers.
 */
package `in`.swiggy.deliveryapp.network.api.response.heatmapsv2

import com.google.gson.annotations.SerializedName

data class ZoneGuideResponse(
    @SerializedName("de")
    val de: De,

    @SerializedName("zones")
    val zones: List<Zone>,

    @SerializedName("bonus")
    val bonus: List<Bonus>,

    @SerializedName("heatmaps")
    val heatmaps: Heatmaps,

    @SerializedName("popularOutlets")
    val popularOutlets: List<Outlet>,

    @SerializedName("uid")
    val uid: String
)
