/*
 * Wraps one Outlet that Gson reads from the "outlet" key.
 */
package `in`.swiggy.deliveryapp.network.api.response.heatmapsv2

import com.google.gson.annotations.SerializedName

data class PopularOutlets(
        @SerializedName("outlet")
        val outlet: Outlet
)
