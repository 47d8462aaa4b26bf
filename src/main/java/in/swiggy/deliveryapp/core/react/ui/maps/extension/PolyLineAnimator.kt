/*
 * Draws a map polyline progressively. startAnimation runs a ValueAnimator from 0 to 100 over
 * duration milliseconds, and on each frame onUpdate appends the next share of points, so the line
 * grows toward the last target point. AccelerateInterpolator makes the growth slow at first and
 * fast near the end.
 */
package `in`.swiggy.deliveryapp.core.react.ui.maps.extension

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.animation.AccelerateInterpolator
import androidx.annotation.Keep
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polyline

class PolyLineAnimator(private var polyline: Polyline?, private var points: List<LatLng>?, private var duration: Int){

    fun startAnimation(onAnimationComplete: (() -> Unit)?) {
        val valueAnimator = ValueAnimator.ofInt(0, 100)
        valueAnimator.duration = duration.toLong()
        valueAnimator.interpolator = AccelerateInterpolator()
        valueAnimator.addUpdateListener { animation -> onUpdate(animation) }
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                // Android also calls onAnimationEnd after a cancel, so the callback runs in that
                // case too.
                onAnimationComplete?.invoke()
            }

            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })
        valueAnimator.start()
    }

    @Keep
    fun setAddPoints(endLatLng: LatLng) {
        polyline?.let {
            val newPoints = it.points
            newPoints.add(endLatLng)
            // The list is written back through the points setter, which is what updates the drawn
            // polyline.
            it.points = newPoints
        }
    }

    // Appends the share of the target points that matches the animated percentage (0..100).
    private fun onUpdate(animation: ValueAnimator) {
        ifAllNotNull2(polyline, points) { polyline, points ->
            val animatedPoints: MutableList<LatLng> = polyline.points
            // Existing polyline points count as already-drawn entries of points, so indices line
            // up only when the polyline starts as a prefix of points.
            val oldLength: Int = animatedPoints.size
            // The cast binds before the multiplication, and integer division follows; for example
            // 50 points at value 40 give index 20, and at 100 all points are drawn.
            val newEndIndex: Int = points.size * animation.animatedValue as Int / 100
            // Skips frames that would not add points, including when the polyline is already
            // longer.
            if (oldLength < newEndIndex) {
                animatedPoints.addAll(points.subList(oldLength, newEndIndex))
                polyline.points = animatedPoints
            }
        }
    }

    companion object {
    val TAG: String = PolyLineAnimator::class.java.simpleName
    }
}
