package `in`.swiggy.deliveryapp.core.directions.util

import com.google.android.gms.maps.model.LatLng
import `in`.swiggy.deliveryapp.core.directions.cache.CacheDirection
import `in`.swiggy.deliveryapp.core.directions.cache.CachedDirections
import `in`.swiggy.deliveryapp.core.directions.model.DirectionsResult
import `in`.swiggy.deliveryapp.core.react.ui.maps.extension.LatLngInterpolator
import `in`.swiggy.deliveryapp.core.react.ui.maps.extension.MapGeometry
import `in`.swiggy.deliveryapp.network.api.response.direction.DirectionsResponse
import timber.log.Timber

/**
 * Keeps each route's decoded points together with its encoded string, including routes that decode
 * to no points.
 */
fun DirectionsResponse.toCachedDirections(): CachedDirections {
    val cachedDirectionsList = directions.map {
        val points = it.overviewPolyline.points
        val polylinePoints = decodePolyline(it.overviewPolyline.points)
        CacheDirection(polylinePoints, points)
    }
    return CachedDirections(cachedDirectionsList)
}

fun List<String>.toCachedDirectionsFromPolylines(): CachedDirections {
    val cachedDirectionsList = map { encodedPolyline ->
        val route = decodePolyline(encodedPolyline)
        CacheDirection(route, encodedPolyline)
    }
    return CachedDirections(cachedDirectionsList)
}

fun CachedDirections.toDirectionsModelFromCache(): DirectionsResult {
    val routes = directions.map {
        it.direction
    }
    return DirectionsResult(routes)
}

fun DirectionsResponse.toDirectionsModelFromResponse(): DirectionsResult {
    val routes = extractRoutePoints(this)
    return DirectionsResult(routes)
}

/**
 * Decodes an encoded polyline and interpolates points between consecutive vertices,
 * roughly every [POLYLINE_INTERPOLATION_FACTOR] metres.
 *
 * @param polylinePoints     The encoded polyline string.
 * @return result            The list of interpolated points.
 */
fun decodePolyline(polylinePoints: String): List<LatLng> {
    val polylines = mutableListOf<LatLng>()
    // Errors from decoding are not caught here; only interpolation errors below are.
    val decodedPolylines = MapGeometry.decodePolyline(polylinePoints)
    try {
        val latLngInterpolator = LatLngInterpolator()
        for (i in 1 until decodedPolylines.size) {
            val lastLatLng = decodedPolylines[i - 1]
            val currentLatLng = decodedPolylines[i]
            // The segment length in metres divided by the step size gives the number of points.
            // Example: a 23 m segment gives 4.6, adding points at fractions 1/4.6 through 4/4.6.
            val distance = MapGeometry.distanceBetween(lastLatLng, currentLatLng) / POLYLINE_INTERPOLATION_FACTOR
            // Segments shorter than one step, including zero-length ones, add no interpolated
            // points, so nothing divides by zero. Each segment's start vertex is added, then points
            // strictly inside it; the route's final vertex is added after the loop.
            polylines.add(lastLatLng)
            for (j in 1..distance.toInt()) {
                if (j >= distance) break
                val interpolatedPoint = latLngInterpolator.interpolate(j / distance, lastLatLng, currentLatLng)
                polylines.add(interpolatedPoint)
            }
        }
        decodedPolylines.lastOrNull()?.let { polylines.add(it) }
    } catch (t: Throwable) {
        // On failure, the points gathered so far are returned.
        Timber.e(t)
    }
    return polylines
}

fun extractRoutePoints(response: DirectionsResponse): MutableList<List<LatLng>> {
    // Traversing through all the routes
    val routeList = ArrayList<List<LatLng>>()
    val routes = response.directions
    routes.forEachIndexed { _, route ->
        val points = decodePolyline(route.overviewPolyline.points)
        // Routes that interpolate to nothing are dropped, so indexes here may not match
        // response.directions.
        if (points.isNotEmpty())
            routeList.add(points)
    }
    return routeList
}

/**
 * Metres between interpolated points.
 */
private const val POLYLINE_INTERPOLATION_FACTOR = 5
