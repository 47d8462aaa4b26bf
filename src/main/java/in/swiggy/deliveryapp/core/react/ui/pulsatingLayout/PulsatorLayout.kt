/*
 * A FrameLayout that paints its pulse circles in onDraw, which runs before the children are drawn,
 * so the circles sit behind any child views. One endless linear ValueAnimator from 0 to 1 stores
 * its value in progress and redraws on each frame. The setters clamp their input and rebuild the
 * animator only while it runs, and onDraw draws nothing unless it runs.
 */
package `in`.swiggy.deliveryapp.core.react.ui.pulsatingLayout

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

/**
 * Draws count circles that grow from the centre to the edge and fade out, one after another, each
 * taking duration milliseconds. Interpolator codes: 0 linear, 1 accelerate, 2 decelerate, 3
 * accelerate-decelerate.
 */
class PulsatorLayout(context: Context) : FrameLayout(context) {

    /**
     * The paint's own alpha, taken from the colour, is the starting opacity of every circle.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL; color = Color.BLUE }
    private var count = 4
    private var duration = 7000
    private var interpolator: Interpolator = LinearInterpolator()
    private var animator: ValueAnimator? = null
    private var progress = 0f

    init {
        // ViewGroups skip onDraw by default, so without this no circle would ever appear.
        setWillNotDraw(false)
    }

    val isStarted: Boolean
        get() = animator?.isStarted == true

    fun setColor(color: Int) {
        paint.color = color
        invalidate()
    }

    fun setCount(count: Int) {
        // Zero or a negative count becomes 1, so at least one circle is drawn.
        this.count = count.coerceAtLeast(1)
        restartIfRunning()
    }

    fun setDuration(duration: Int) {
        // A negative duration would make ValueAnimator throw, so values below 1 become 1 ms.
        this.duration = duration.coerceAtLeast(1)
        restartIfRunning()
    }

    fun setInterpolator(type: Int) {
        // Any unknown code falls back to linear.
        interpolator = when (type) {
            1 -> AccelerateInterpolator()
            2 -> DecelerateInterpolator()
            3 -> AccelerateDecelerateInterpolator()
            else -> LinearInterpolator()
        }
        restartIfRunning()
    }

    fun start() {
        // A second call while running creates no second animator, so changes to duration only take
        // effect through restartIfRunning.
        if (isStarted) return
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = this@PulsatorLayout.duration.toLong()
            repeatCount = ValueAnimator.INFINITE
            // The shared progress stays linear; the chosen interpolator is applied to each
            // circle's phase in onDraw.
            interpolator = LinearInterpolator()
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    fun stop() {
        animator?.cancel()
        animator = null
        // Resetting progress and redrawing clears the circles, since onDraw returns early once the
        // animator is null.
        progress = 0f
        invalidate()
    }

    private fun restartIfRunning() {
        if (isStarted) {
            stop()
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!isStarted) return
        // Circles grow to fit the shorter side, e.g. 200 by 100 pixels gives a radius of 50.
        val maxRadius = minOf(width, height) / 2f
        val baseAlpha = paint.alpha
        // Circle i starts i/count of a cycle after the first, so the pulses are evenly spaced.
        for (i in 0 until count) {
            // E.g. count 4, progress 0.9, circle 1: (0.9 + 0.25) % 1 = 0.15, a small new circle.
            val phase = interpolator.getInterpolation((progress + i.toFloat() / count) % 1f)
            // E.g. base alpha 255 at phase 0.5 gives 127; each circle is fully clear at the edge.
            paint.alpha = (baseAlpha * (1f - phase)).toInt()
            canvas.drawCircle(width / 2f, height / 2f, maxRadius * phase, paint)
        }
        // Restoring the alpha keeps the next frame from fading an already faded base.
        paint.alpha = baseAlpha
    }
}
