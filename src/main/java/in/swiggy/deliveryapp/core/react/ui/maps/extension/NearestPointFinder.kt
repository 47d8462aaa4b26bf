package `in`.swiggy.deliveryapp.core.react.ui.maps.extension

import com.google.android.gms.maps.model.LatLng

/**
 * Finds the point of a route nearest to a position.
 */
object NearestPointFinder {
    /**
     * The nearest point and its index in [points]; both null when [points] is empty. The earlier
     * point wins a tie.
     */
    fun findNearestPoint(position: LatLng, points: List<LatLng>): Pair<LatLng?, Int?> {
        var nearestIndex: Int? = null
        var nearestDistance = Float.MAX_VALUE
        points.forEachIndexed { index, point ->
            val distance = MapGeometry.distanceBetween(position, point)
            if (distance < nearestDistance) {
                nearestDistance = distance
                nearestIndex = index
            }
        }
        return Pair(nearestIndex?.let { points[it] }, nearestIndex)
    }
}
