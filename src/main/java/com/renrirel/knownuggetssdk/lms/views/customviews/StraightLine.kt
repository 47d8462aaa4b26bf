/*
 * Draws one rubber-band line that follows the finger, plus a fixed line with end dots for every
 * item in coordinateList that has a sourceValue. Touch events move the live line, and
 * drawStraightLine snaps its start to a dragged view or its end to a target, reporting a completed
 * pair through onLineDrawn. isMatchFound stops an already-matched source or target from being
 * linked again, and removeMatch unlinks one. Every redraw reports the list through onLineUpdated.
 */
package com.renrirel.knownuggetssdk.lms.views.customviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.renrirel.knownuggetssdk.ColorResources
import com.renrirel.knownuggetssdk.lms.views.coursecards.model.QuizDragNMatchModel

class StraightLine : View {

    private var startX = 0F
    private var startY = 0F
    private var endX = 0F
    private var endY = 0F
    /**
     * Assigned at the start of onDraw; drawListOfLines reads it, so calling that before the first
     * draw throws.
     */
    lateinit var mCanvas: Canvas
    var lineDrawnListener: LineDrawnListener? = null
    var isValidate = false
    private var paint = Paint()
    var coordinateList = ArrayList<QuizDragNMatchModel>()


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        mCanvas = canvas
        canvas.drawLine(startX, startY, endX, endY, paint)
        drawListOfLines()
    }


    constructor(context: Context) : super(context) {
        initPaint(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initPaint(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initPaint(context, null)
    }

    private fun initPaint(context: Context?, attrs: AttributeSet?) {
        context?.getColor(ColorResources.knColorPrimary)?.let {
            paint.color = it
        }
        paint.strokeWidth = 10F
    }

    /**
     * For a dragged view, id is looked up among the linked sources; for a target, it asks whether
     * the item with that id already has a source.
     */
    fun isMatchFound(id: String, isDraggingView: Boolean): Boolean {
        if (isDraggingView) {
            val sourceIsPresent =
                coordinateList.filter { it.sourceValue?.id == id }.isNotEmpty()
            return sourceIsPresent
        } else {
            val sourceIsPresent =
                coordinateList.filter { it.id == id }.firstOrNull()?.sourceValue != null
            return sourceIsPresent
        }

    }

    fun getRelativeCoordinates(view: View): FloatArray {
        val locationOfDestView = IntArray(2)
        view.getLocationInWindow(locationOfDestView)

        val locationOfCanvas = IntArray(2)
        this.getLocationInWindow(locationOfCanvas)

        // x is the view's window x as is, while y is made relative to this view and shifted by 10;
        // a view at window (120, 600) over a canvas at window y 400 gives (120, 210).
        return floatArrayOf(
            locationOfDestView[0].toFloat(),
            (locationOfDestView[1] - locationOfCanvas[1]).toFloat() + 10
        )
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isValidate) {
            // Returning false refuses the gesture, so no further events of it arrive while
            // validating.
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.x
                startY = event.y
                endX = event.x
                endY = event.y
                invalidate()
                // A false from the listener rejects the gesture so the move and up events never
                // arrive; null or no listener keeps it.
                return lineDrawnListener?.onStartPoints(event.x, event.y) ?: true
            }

            MotionEvent.ACTION_UP -> {
                endX = event.x
                endY = event.y
                invalidate()
                lineDrawnListener?.onEndPoints(event.x, event.y)
            }

            MotionEvent.ACTION_MOVE -> {
                endX = event.x
                endY = event.y
                invalidate()
            }
        }
        return true
    }

    fun changeEndPoint(endX: Float?, endY: Float?) {
        // Null coordinates fall back to 0.
        this.endX = endX ?: 0f
        this.endY = endY ?: 0f
        invalidate()
    }

    fun changeStartPoint(startX: Float?, startY: Float?) {
        this.startX = startX ?: 0f
        this.startY = startY ?: 0f
        invalidate()
    }

    fun clearCurrentLine() {
        // Collapses the live line to a point at the origin.
        startX = 0f
        startY = 0f
        endX = 0f
        endY = 0f
        invalidate()
    }

    fun drawListOfLines() {
        coordinateList.forEach {
            it.sourceValue?.let { sourceQuizDragNMatch ->
                val currentCoordinates = it.coordinates ?: floatArrayOf(0f, 0f)
                val sourceCoordinates = sourceQuizDragNMatch.coordinates ?: floatArrayOf(0f, 0f)
                mCanvas.drawLine(
                    sourceCoordinates[0], sourceCoordinates[1],
                    currentCoordinates[0], currentCoordinates[1],
                    paint
                )
                // Both ends get a 16 px dot in the same paint as the line.
                mCanvas.drawCircle(sourceCoordinates[0], sourceCoordinates[1], 16F, paint)
                mCanvas.drawCircle(currentCoordinates[0], currentCoordinates[1], 16F, paint)
            }
        }
        lineDrawnListener?.onLineUpdated(coordinateList)
    }

    fun drawStraightLine(v: ImageView, isDraggingView: Boolean, tag: String): Boolean {
        val coordinates = getRelativeCoordinates(v)

        // An already-linked source or target clears the live line and returns false instead of
        // starting or finishing a new one.
        return if (isMatchFound(tag, isDraggingView)) {
            clearCurrentLine()
            false
        } else {
            if (isDraggingView) {
                changeStartPoint(coordinates[0], coordinates[1])
            } else {
                changeEndPoint(coordinates[0], coordinates[1])
                lineDrawnListener?.onLineDrawn(
                    floatArrayOf(startX, startY),
                    floatArrayOf(endX, endY),
                    tag
                )
            }
            true
        }
    }

    fun removeMatch(id: String): QuizDragNMatchModel? {
        // The copy is taken before sourceValue is cleared on the stored item; the result is null
        // when no item links that id.
        val itemRemoved = coordinateList.firstOrNull { it.sourceValue?.id == id }?.copy()
        coordinateList.firstOrNull { it.sourceValue?.id == id }?.sourceValue = null
        invalidate()
        return itemRemoved
    }

    interface LineDrawnListener {
        fun onLineDrawn(coordinatesOne: FloatArray, coordinatesTwo: FloatArray, id: String)
        fun onStartPoints(startX: Float, startY: Float): Boolean?
        fun onEndPoints(endX: Float, endY: Float)
        fun onLineUpdated(coordinateList: List<QuizDragNMatchModel>)
    }

    fun setPaint() {
        // Changes the colour of every line but does not redraw by itself.
        context?.getColor(ColorResources.nugget_video_color)?.let {
            paint.color = it
        }
    }
}
