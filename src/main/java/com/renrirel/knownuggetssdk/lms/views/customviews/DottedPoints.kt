/*
 * Lets the user tap hotspot markers onto the view, no more than there are options, and grades each
 * marker against the option polygons when it is placed. Taps pass from onTouchEvent to
 * toggleCoordinate, which either removes a nearby marker or has addCoordinate classify the point
 * with isPointInPolygon and store it in coordinateList. onDraw stamps every marker and, once
 * isValidate is set, overlays the option polygons; each redraw also reports the list to the
 * listener.
 */
package com.renrirel.knownuggetssdk.lms.views.customviews

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.renrirel.knownuggetssdk.ColorResources
import com.renrirel.knownuggetssdk.DrawableResourceIds
import com.renrirel.knownuggetssdk.lms.views.coursecards.model.AnswerType
import com.renrirel.knownuggetssdk.lms.views.coursecards.model.Coordinates
import com.renrirel.knownuggetssdk.lms.views.coursecards.model.QuizHotSpotTypeModel
import kotlin.math.abs

class DottedPoints : View {
    private var paint = Paint()
    var isValidate = false
    var coordinateList = ArrayList<Coordinates>()
    var options = ArrayList<QuizHotSpotTypeModel>()
    var circleDrawnListener: CircleDrawnListener? = null

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        mCanvas = canvas
        drawCoordinates()
        if (isValidate) {
            drawOptionPaths()
        }

    }

    /**
     * Set at the start of each onDraw; the drawing helpers read it, so they must only run from
     * inside onDraw.
     */
    lateinit var mCanvas: Canvas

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

    private fun distance(x1: Double, y1: Double, x2: Double, y2: Double): Double {
        return Math.hypot(abs(y2 - y1), abs(x2 - x1))
    }


    /**
     * A new 50x50 bitmap is built on every call, and drawCoordinates calls this once per marker on
     * every frame.
     */
    private fun createHotspotBitmap(): Bitmap {
        val mDrawable = context.resources.getDrawable(DrawableResourceIds.lms_circle_hotspot)
        val mBitmap = Bitmap.createBitmap(
            50, 50, Bitmap.Config.ARGB_8888
        )
        val mCanvas = Canvas(mBitmap)
        mDrawable.setBounds(0, 0, 50, 50)
        mDrawable.draw(mCanvas)
        return mBitmap
    }

    fun toggleCoordinate(x: Float, y: Float) {
        val nearbyCoordinate = findNearbyCoordinate(x, y)
        // findNearbyCoordinate signals that no marker is in reach by returning x 0, so this branch
        // handles a tap on empty space.
        if (nearbyCoordinate.x == 0f) {
            // Marker count is capped at the number of options; at the cap the tap is reported to
            // the listener instead of stored.
            if (coordinateList.size >= options.size) {
                circleDrawnListener?.onLimitExceed()
            } else {
                addCoordinate(x, y)
                // Called after the add attempt whether or not addCoordinate actually stored a
                // point.
                circleDrawnListener?.onCircleDrawn(coordinateList)
            }
        } else {
            // A tap within 40 px of an existing marker removes it, so tapping the same spot twice
            // toggles the marker off.
            remove(nearbyCoordinate)
        }
    }

    private fun initPaint(context: Context?, attrs: AttributeSet?) {
        context?.getColor(ColorResources.lms_progress_color)?.let {
            paint.color = it
        }
        paint.strokeWidth = 8F
    }

    private fun isAnswerUnused(answerId: Int): Boolean {
        return coordinateList.filter { it.answerID == answerId }.isEmpty()
    }

    /**
     * Even-odd ray cast: j trails one vertex behind, starting at the last so the closing edge is
     * included, and each edge that straddles y and crosses to the right of x flips the result. For
     * the square (0,0),(10,0),(10,10),(0,10) and point (5,5), only the edge (10,0)-(10,10) crosses
     * at x 10 > 5, giving true.
     */
    private fun isPointInPolygon(polygon: List<Coordinates>, x: Double, y: Double): Boolean {
        var j = polygon.size - 1
        var oddNodes = false
        polygon.indices.forEach {
            if (polygon[it].y > y != polygon[j].y > y) {
                if (x < (polygon[j].x - polygon[it].x) * (y - polygon[it].y) / (polygon[j].y - polygon[it].y) + polygon[it].x) {
                    oddNodes = !oddNodes
                }
            }
            j = it
        }
        return oddNodes
    }

    private fun findNearbyCoordinate(x: Float, y: Float): Coordinates {
        coordinateList.forEach {
            val distance = distance(x.toDouble(), y.toDouble(), it.x.toDouble(), it.y.toDouble())
            // The first marker within 40 px wins; a tap at (130,100) matches a marker at
            // (100,100), which is 30 px away.
            if (distance < 40) {
                return it
            }
        }
        return Coordinates(0f, 0f, AnswerType.NO_ANSWER, null)
    }

    private fun drawCoordinates() {

        coordinateList.forEach {
            mCanvas.drawBitmap(createHotspotBitmap(), it.x - 25, it.y - 25, paint)
        }
        circleDrawnListener?.onCircleUpdated(coordinateList)
    }

    private fun addCoordinate(x: Float, y: Float) {

        var matchedId: Int? = null

        options.forEach {
            if (isPointInPolygon(it.coordinates, x.toDouble(), y.toDouble())) {
                matchedId = it.id
            }
        }

        // Inside an option whose id a marker already holds, nothing is stored; a point outside
        // every option is kept as a wrong answer.
        if (matchedId != null && isAnswerUnused(matchedId!!)) {
            coordinateList.add(Coordinates(x, y, AnswerType.CORRECT, matchedId))
        } else if (matchedId == null) {
            coordinateList.add(Coordinates(x, y, AnswerType.WRONG, null))
        }

    }

    private fun drawOptionPaths(): Boolean {
        val fillPaint = Paint().apply {
            style = Paint.Style.FILL
            context?.getColor(ColorResources.colorGreen_a60)?.let { color = it }
        }
        val pathPaint = Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = 3f
            pathEffect = DashPathEffect(floatArrayOf(15f, 10f), 0f)
            context?.getColor(ColorResources.color3A)?.let { color = it }

        }

        options.forEach {
            val path = Path()
            val coordinates = it.coordinates
            // The last vertex also draws back to the first so the fill and outline form a closed
            // shape; a single-vertex polygon only moves the pen.
            coordinates.indices.forEach { index ->
                if (index == 0) {
                    path.moveTo(coordinates[index].x, coordinates[index].y)
                } else if (index == coordinates.size - 1) {
                    path.lineTo(coordinates[index].x, coordinates[index].y)
                    path.lineTo(coordinates[0].x, coordinates[0].y)
                } else {
                    path.lineTo(coordinates[index].x, coordinates[index].y)
                }
            }
            mCanvas.drawPath(path, fillPaint)
            mCanvas.drawPath(path, pathPaint)
        }
        return true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            // Only the initial press counts; returning true still consumes the gesture, even while
            // validating.
            MotionEvent.ACTION_DOWN -> if (!isValidate) {
                toggleCoordinate(event.x, event.y)
                invalidate()
            }
        }
        return true
    }

    fun remove(coordinates: Coordinates) {
        coordinateList.remove(coordinates)
    }

    interface CircleDrawnListener {
        fun onCircleDrawn(coordinates: List<Coordinates>)
        fun onCircleUpdated(coordinates: List<Coordinates>)
        fun onLimitExceed()
    }
}
