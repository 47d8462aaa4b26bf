/*
 * Animates a map marker's rotation through a list of angles. animate builds an ObjectAnimator on
 * this object's markerRotation property, which calls setMarkerRotation on each frame. A listener
 * runs an optional callback once the animation ends.
 */
package `in`.swiggy.deliveryapp.core.react.ui.maps.extension

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.annotation.Keep
import com.google.android.gms.maps.model.Marker

class MarkerRotationAnimator(
        private val marker: Marker?,
        private val rotations: List<Float>?,
        private val duration: Int
) {
    fun animate(onEnd: (() -> Unit)? = null) {
        if (marker == null || rotations == null) {
            return
        }

        val rotationsArr = rotations.toTypedArray()

        // Only 2 to 49 angles are animated, since one or none leaves nothing to interpolate
        // between; these early returns, like the null check above, never call onEnd.
        if (rotationsArr.size <= 1 || rotationsArr.size >= 50) {
            return
        }

        val rotateAnim = ObjectAnimator.ofObject(
                this@MarkerRotationAnimator,
                "markerRotation",
                FloatEvaluator(),
                *rotationsArr
        )

        rotateAnim.interpolator = AccelerateDecelerateInterpolator()
        // The duration, in milliseconds, covers the whole sequence of angles, and the easing is
        // applied over the full run, not per step.
        rotateAnim.duration = duration.toLong()
        rotateAnim.addListener(RotationEndListener(onEnd))
        rotateAnim.start()
    }

    // Called by ObjectAnimator through the "markerRotation" property.
    @Suppress("unused")
    @Keep
    fun setMarkerRotation(rotation: Float) {
        marker?.rotation = rotation
    }

    private class RotationEndListener(private val onEnd: (() -> Unit)?) :
            AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
            super.onAnimationEnd(animation, isReverse)

            onEnd?.invoke()
        }
    }

    companion object {
        val TAG: String = MarkerRotationAnimator::class.java.simpleName
    }
}
