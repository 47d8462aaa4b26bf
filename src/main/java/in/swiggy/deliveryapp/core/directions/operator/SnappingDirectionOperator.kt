package `in`.swiggy.deliveryapp.core.directions.operator

import com.google.android.gms.maps.model.LatLng
import `in`.swiggy.deliveryapp.core.react.ui.maps.extension.MapGeometry
import `in`.swiggy.deliveryapp.core.react.ui.maps.extension.NearestPointFinder

class SnappingDirectionOperator : DirectionOperator {

    override fun snap(directions: List<List<LatLng>>, currentPosition: LatLng, snapLimit: Long): DirectionOperatorResult {
        val result = findNearestRoute(
            directions = directions,
            currentPosition = currentPosition,
            snapLimit = snapLimit
        )
        // Only a snapped route is trimmed; a null result passes through with its distance
        // unchanged.
        return if (result.result != null) {
            result.copy(
                result = trimPassedPoints(
                    list = result.result,
                    currentPosition = currentPosition
                )
            )
        } else {
            result
        }
    }

    fun findNearestRoute(directions: List<List<LatLng>>, currentPosition: LatLng, snapLimit: Long): DirectionOperatorResult {
        // Starting at MAX_VALUE means any measured distance wins, and routes with no nearest point
        // are never chosen.
        var minDistance = Float.MAX_VALUE
        var nearestRouteIndex = -1
        directions.forEachIndexed { index, route ->
            val mutableRoute = ArrayList<LatLng>(route)
            val minDistanceFinderModel =
                NearestPointFinder.findNearestPoint(currentPosition, mutableRoute)
            val distance = minDistanceFinderModel?.first?.let { MapGeometry.distanceBetween(it, currentPosition) } ?: Float.MAX_VALUE
            // Strict less-than keeps the earlier route when two are equally near.
            if (distance < minDistance) {
                minDistance = distance
                nearestRouteIndex = index
            }
        }
        // Reached when directions is empty or no route gave a nearest point, so no distance is
        // reported.
        if (nearestRouteIndex == -1) { // No nearest point found
            return DirectionOperatorResult(
                result = null,
                snapLimit = snapLimit
            )
        }
        // A distance equal to snapLimit still snaps. Example: 50.7 m against a limit of 50 does
        // not snap and is reported as 50 after toLong truncation.
        return if (minDistance > snapLimit) {
            DirectionOperatorResult(
                result = null,
                snapLimit = snapLimit,
                currentSnapDistanceInMeters = minDistance.toLong()
            )
        } else {
            // The route is returned untrimmed; snap trims it afterwards.
            val result = directions[nearestRouteIndex]
            DirectionOperatorResult(
                result = result,
                snapLimit = snapLimit,
                currentSnapDistanceInMeters = minDistance.toLong()
            )
        }
    }

    /**
     * We lookup the closest point given a locations and trim the polyline to the
     * region after the nearest point overlaps the user location
     */
    fun trimPassedPoints(list: List<LatLng>?, currentPosition: LatLng): List<LatLng> {
        var nearestPointIndex = -1
        if (list != null) {
            val locationPosition =
                NearestPointFinder.findNearestPoint(currentPosition, list)
            val listSize = list.size
            if (locationPosition.second in 0 until listSize) {
                val index = locationPosition.second ?: Int.MAX_VALUE
                nearestPointIndex = index + 1
                if (nearestPointIndex >= list.size) {
                    nearestPointIndex = index
                }
            }
        }
        // The result runs in travel order from the point after the nearest one to the route's end.
        // Example: size 10 and nearest index 3 give points 4 to 9. If the nearest is the last
        // point, only that point is kept. With no valid index, the whole route comes back.
        return list?.takeLast(list.size - nearestPointIndex)!!
    }
}
