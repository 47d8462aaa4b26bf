package `in`.swiggy.deliveryapp.core.react.ui.maps.extension

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polyline
import com.google.maps.android.SphericalUtil

/**
 * Walks the marker along the polyline's points from the first one up to targetIndex, turning it to
 * face each step. With reverseDirection the route behind the marker is taken off the polyline as
 * it passes, so what stays drawn is the way still ahead.
 */
class MarkerPositionAnimator(
    private val marker: Marker?,
    private val polyline: Polyline,
    private val targetIndex: Int
) {
    fun animate(onEachPoint: () -> Unit, onComplete: () -> Unit, reverseDirection: Boolean) {
        val points = polyline.points
        if (marker == null || targetIndex !in points.indices) {
            onComplete()
            return
        }
        var lastIndex = -1
        ValueAnimator.ofInt(0, targetIndex).apply {
            duration = STEP_MILLIS * (targetIndex + 1)
            addUpdateListener {
                val index = it.animatedValue as Int
                if (index != lastIndex) {
                    lastIndex = index
                    val point = points[index]
                    if (marker.position != point) {
                        marker.rotation = SphericalUtil.computeHeading(marker.position, point).toFloat()
                    }
                    marker.position = point
                    if (reverseDirection) polyline.points = points.subList(index, points.size)
                    onEachPoint()
                }
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    onComplete()
                }
            })
            start()
        }
    }

    companion object {
        private const val STEP_MILLIS = 40L
    }
}
