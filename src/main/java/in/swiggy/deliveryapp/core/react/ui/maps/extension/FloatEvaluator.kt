/*
 * Blends two numeric animation values linearly as Floats; for example fraction 0.25 between 10 and
 * 30 gives 15.
 */
package `in`.swiggy.deliveryapp.core.react.ui.maps.extension

import android.animation.TypeEvaluator

class FloatEvaluator : TypeEvaluator<Any> {
    fun interpolate(fraction: Float, startValue: Float, endValue: Float): Float {
        return startValue + fraction * (endValue - startValue)
    }

    override fun evaluate(fraction: Float, startValue: Any, endValue: Any): Any {
        // Ends that are not Numbers throw ClassCastException.
        return interpolate(fraction, (startValue as Number).toFloat(), (endValue as Number).toFloat())
    }
}
