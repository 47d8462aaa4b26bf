/*
 * Draws a circular progress ring: a full background circle with a stroked arc on top whose sweep
 * follows progress. Colors are read from XML attributes once at construction. Geometry depending
 * on size is computed in onSizeChanged, and onDraw uses both.
 */
package com.renrirel.knownuggetssdk.lms.views.customviews

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import com.renrirel.knownuggetssdk.ColorResources
import com.renrirel.knownuggetssdk.Styleables

class CircularProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Fraction of the ring to fill. The sweep is 360 * progress, so 0.25 draws 90 degrees and 1
     * draws a full ring. Each set redraws the view through invalidate.
     */
    var progress: Float = 0f
        set(value) {
            field = value
            invalidate()
        }


    private val backgroundStrokeWidth: Float
    private val progressStrokeWidth: Float

    private val backgroundPaint: Paint
    private val progressPaint: Paint
    private val arcBounds = RectF()

    private var centerX: Float = 0f
    private var centerY: Float = 0f
    private var radius: Float = 0f
    private var backgroundColor : String? = null
    private var progressColor : Int = 0
    var ta : TypedArray


    /**
     * Reads the two color attributes, then recycles the TypedArray, so ta must not be read after
     * init.
     */
    init {
        // Initialize the typed array
        ta =
            context.obtainStyledAttributes(attrs, Styleables.CircularProgressBar, 0, 0)

        backgroundStrokeWidth = dpToPx(6f)
        progressStrokeWidth = dpToPx(6f)

        // Read as a string and later parsed with Color.parseColor, so it must be a color string.
        // If it is missing or empty, a fixed fallback color is used.
        backgroundColor = ta.getString(Styleables.CircularProgressBar_cpbBackgroundColor)
        // Falls back to the knColorPrimary resource when the attribute is absent.
        progressColor = ta.getColor(
            Styleables.CircularProgressBar_cpbProgressColor,
            ContextCompat.getColor(context, ColorResources.knColorPrimary)
        )
        ta.recycle()

        val backgroundColor = if(!backgroundColor.isNullOrEmpty()) {
            Color.parseColor(backgroundColor)
        } else {
            Color.parseColor("#9d9fad")
        }

        backgroundPaint = Paint().apply {
            color = backgroundColor
            style = Paint.Style.STROKE
            strokeWidth = backgroundStrokeWidth
            isAntiAlias = true
        }

        progressPaint = Paint().apply {
            color = this@CircularProgressBar.progressColor
            style = Paint.Style.STROKE
            strokeWidth = progressStrokeWidth
            isAntiAlias = true
        }
    }

    private fun dpToPx(dp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            resources.displayMetrics
        )
    }

    /**
     * The arc starts at 270 degrees, the top of the circle, and sweeps clockwise by the progress
     * fraction.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // Draw background circle
        canvas?.drawCircle(centerX, centerY, radius, backgroundPaint)

        // Draw progress arc
        canvas?.drawArc(
            arcBounds,
            270f,
            360 * progress,
            false,
            progressPaint
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        centerX = w / 2f
        centerY = h / 2f
        // The radius is inset from the horizontal center by one stroke width, so the stroke stays
        // inside the view. For example, w=100px with a 12px stroke (6dp at density 2) gives center
        // 50, radius 38 and arc bounds 12..88. Height does not affect the radius.
        radius = centerX - (progressStrokeWidth)

        val left = centerX - radius
        val top = centerY - radius
        val right = centerX + radius
        val bottom = centerY + radius

        arcBounds.set(left, top, right, bottom)
        super.onSizeChanged(w, h, oldw, oldh)
    }
}
