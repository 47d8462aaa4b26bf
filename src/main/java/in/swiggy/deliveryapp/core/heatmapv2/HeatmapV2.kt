/*
 * Extension helpers that judge a zone-guide response: whether it is usable, whether a section has
 * content and which cluster ranks first. All expiry checks go through secondsUntil, so they work
 * in whole seconds.
 */
package `in`.swiggy.deliveryapp.core.heatmapv2

import `in`.swiggy.deliveryapp.core.heatmapv2.data.ZoneSection
import `in`.swiggy.deliveryapp.network.api.response.ApiResponse
import `in`.swiggy.deliveryapp.network.api.response.heatmapsv2.Cluster
import `in`.swiggy.deliveryapp.network.api.response.heatmapsv2.Outlet
import `in`.swiggy.deliveryapp.network.api.response.heatmapsv2.ZoneGuideResponse
import retrofit2.Response

fun Response<ApiResponse<ZoneGuideResponse>>.isValidZoneGuideResponse(): Boolean {
    // A missing body or data counts as invalid before isSuccessful is read. Heatmaps must also be
    // present and unexpired.
    val body = body()?.data ?: return false
    return isSuccessful &&
            body.zones?.isNotEmpty() == true &&
            body.heatmaps?.let { !it.expiryTimestamp.isExpired() } == true
}

fun ZoneGuideResponse?.hasSectionData(section: ZoneSection): Boolean = when (section) {
    ZoneSection.BONUS_AREA -> this?.bonus?.isNotEmpty() == true
    ZoneSection.POPULAR_RESTAURANT -> this?.popularOutlets?.isNotEmpty() == true
    ZoneSection.DEMAND_AREAS -> {
        this?.heatmaps?.clusters?.isNotEmpty() == true &&
                (this?.heatmaps?.expiryTimestamp ?: 0L).secondsUntil() > 0
    }
}

fun List<Cluster>.findTopCluster(): Cluster? {
    return firstOrNull { it.rank == 1 }
}

fun Cluster.getFirstOutlet(): Outlet? {
    return restaurants.firstOrNull()
}

/**
 * Truncation makes a timestamp 999 ms ahead read as 0 seconds, so it counts as expired. A
 * timestamp 1500 ms ahead gives 1 and does not.
 */
fun Long.isExpired(): Boolean {
    return this.secondsUntil() <= 0
}

// Whole seconds left until this epoch-millis timestamp; negative once it has passed.
fun Long.secondsUntil(): Long =
    (this - System.currentTimeMillis()) / 1000
