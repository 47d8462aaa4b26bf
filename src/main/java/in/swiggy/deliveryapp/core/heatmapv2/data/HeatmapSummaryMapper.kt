/*
 * Turns a zone-guide response into a flat summary map for display. It prefers the first outlet of
 * the rank-1 demand cluster and otherwise falls back to the first popular outlet. The heatmap
 * branch runs only when the response passes isValidZoneGuideResponse; otherwise the
 * popular-restaurant branch is tried. Null means neither branch produced a summary.
 */
package `in`.swiggy.deliveryapp.core.heatmapv2.data

import `in`.swiggy.deliveryapp.core.heatmapv2.findTopCluster
import `in`.swiggy.deliveryapp.core.heatmapv2.getFirstOutlet
import `in`.swiggy.deliveryapp.core.heatmapv2.hasSectionData
import `in`.swiggy.deliveryapp.core.heatmapv2.isValidZoneGuideResponse
import `in`.swiggy.deliveryapp.core.utils.DeliveryUtils
import `in`.swiggy.deliveryapp.network.api.response.ApiResponse
import `in`.swiggy.deliveryapp.network.api.response.heatmapsv2.ZoneGuideResponse
import kotlin.math.ceil
import retrofit2.Response

object HeatmapSummaryMapper {

    private const val TYPE_HEATMAPS = "Heatmaps"
    private const val TYPE_POPULAR_RESTAURANT = "Popular_restaurant"

    fun buildSummary(
        data: Response<ApiResponse<ZoneGuideResponse>>,
        popularRestaurantExpiryOffsetMillis: Long,
    ): Map<String, Any?>? {
        val response = data.body()?.data
        return if (data.isValidZoneGuideResponse() && response != null) {

            // Once the response is valid, a missing cluster list, rank-1 cluster or outlet returns
            // null outright instead of trying the popular-outlet branch.
            val heatmaps = response.heatmaps ?: return null
            val clusters = heatmaps.clusters ?: return null
            val topCluster = clusters.findTopCluster() ?: return null
            val firstOutlet = topCluster.getFirstOutlet() ?: return null

            // orderCount rounds the deficit up, so 2.3 becomes "3". Every value is a string except
            // orderDurationInMinutes and expiryTime.
            mapOf(
                "type" to TYPE_HEATMAPS,
                "restaurantName" to firstOutlet.name,
                "distance" to DeliveryUtils
                    .roundToDecimals(firstOutlet.distance, 1)
                    .toString(),
                "orderCount" to ceil(topCluster.prediction.deficit).toInt().toString(),
                "orderDurationInMinutes" to firstOutlet.orderDuration,
                "expiryTime" to heatmaps.expiryTimestamp
            )

        } else if (response?.hasSectionData(ZoneSection.POPULAR_RESTAURANT) == true) {
            // hasSectionData has confirmed the list is non-empty, so index 0 exists. Expiry here
            // is the current time plus the caller's offset, not a server value.
            response?.popularOutlets?.get(0)?.let { outlet ->
                mapOf(
                    "type" to TYPE_POPULAR_RESTAURANT,
                    "restaurantName" to outlet.name,
                    "distance" to DeliveryUtils
                        .roundToDecimals(outlet.distance, 1)
                        .toString(),
                    "orderCount" to ceil(outlet.orders!!).toInt().toString(),
                    "expiryTime" to (System.currentTimeMillis() + popularRestaurantExpiryOffsetMillis),
                    "orderDurationInMinutes" to outlet.orderDuration
                )
            }
        } else null
    }
}
