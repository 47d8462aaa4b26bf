package `in`.swiggy.deliveryapp.core.react.ui.maps.extension

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polyline
import com.google.maps.android.SphericalUtil

/** The smallest bounds holding every point; at least one point is needed. */
fun boundsOf(vararg latLngs: LatLng): LatLngBounds =
    LatLngBounds.builder().apply { latLngs.forEach { include(it) } }.build()

/** A real position: inside the coordinate ranges and not the 0,0 of a missing fix. */
fun isValid(latLng: LatLng): Boolean =
    latLng.latitude in -90.0..90.0 && latLng.longitude in -180.0..180.0 &&
        !(latLng.latitude == 0.0 && latLng.longitude == 0.0)

/** True once there was an earlier position and the new one differs from it. */
fun hasMoved(newLatLng: LatLng, previousLatLng: LatLng?): Boolean =
    previousLatLng != null && previousLatLng != newLatLng

fun List<LatLng>.lastPoint(): LatLng = this[size - 1]

fun <T> List<T>.safeGet(index: Int): T? = if (index in indices) this[index] else null

/** Sets the marker's position; a null target leaves it where it is. */
fun Marker.moveTo(latLng: LatLng?) {
    latLng?.let { position = it }
}

/**
 * Slides the marker to the target along the great circle over durationMillis, then runs onEnd. A
 * null target moves nothing and runs nothing.
 */
fun animateTo(marker: Marker, target: LatLng?, durationMillis: Long, onEnd: () -> Unit) {
    target ?: return
    val start = marker.position
    val interpolator = LatLngInterpolator()
    ValueAnimator.ofFloat(0f, 1f).apply {
        duration = durationMillis
        addUpdateListener { marker.position = interpolator.interpolate(it.animatedFraction, start, target) }
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                onEnd()
            }
        })
        start()
    }
}

/**
 * The control point of the curved projection between two points: off the middle of the line, at
 * right angles to it, by widthDp percent of its length.
 */
fun curveControlPoint(orig: LatLng, dest: LatLng, widthDp: Double): LatLng {
    val middle = SphericalUtil.interpolate(orig, dest, 0.5)
    val offset = SphericalUtil.computeDistanceBetween(orig, dest) * widthDp / 100.0
    return SphericalUtil.computeOffset(middle, offset, SphericalUtil.computeHeading(orig, dest) + 90.0)
}

/** Runs the marker animation once the map and the marker both exist. */
fun animateMarkerWithCallback(
    googleMap: GoogleMap?, marker: Marker?, polyline: Polyline?, latLng: LatLng, bounds: LatLngBounds, animate: Boolean,
    animation: (GoogleMap, Marker, Polyline?, LatLng, LatLngBounds, Boolean) -> Unit
) {
    if (googleMap != null && marker != null) animation(googleMap, marker, polyline, latLng, bounds, animate)
}

/** Asks for directions from the delivery position to the order through the markers. */
fun runDirectionsCall(
    googleMap: GoogleMap, from: LatLng, to: LatLng, waypoints: List<LatLng>, routeBounds: LatLngBounds,
    directionsCall: (GoogleMap, LatLng, LatLng, List<LatLng>, LatLngBounds) -> Unit
) = directionsCall(googleMap, from, to, waypoints, routeBounds)
