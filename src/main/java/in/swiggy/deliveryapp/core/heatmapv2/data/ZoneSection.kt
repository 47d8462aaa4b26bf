/*
 * Names the zone-guide sections that hasSectionData can test for content.
 */
package `in`.swiggy.deliveryapp.core.heatmapv2.data

enum class ZoneSection {
    BONUS_AREA,
    DEMAND_AREAS,
    POPULAR_RESTAURANT
}
