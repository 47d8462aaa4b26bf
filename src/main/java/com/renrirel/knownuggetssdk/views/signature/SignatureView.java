/*
 * A drawing pad that records single-finger strokes into an off-screen bitmap the size of the view
 * and copies that bitmap to the screen in onDraw. Touch events start, continue and finish a
 * stroke. Each move keeps the last three points and draws a quadratic Bezier between their
 * midpoints, so successive segments join smoothly. Stroke width shrinks as smoothed finger speed
 * rises and tapers at the end of a stroke. The bitmap is created at the first layout with a
 * positive size and rebuilt by clearCanvas; until it exists, strokes are dropped.
 */
package com.renrirel.knownuggetssdk.views.signature;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renrirel.knownuggetssdk.ColorResources;
import com.renrirel.knownuggetssdk.Dimens;
import com.renrirel.knownuggetssdk.Styleables;
import com.renrirel.knownuggetssdk.views.signature.model.Point;

public class SignatureView extends View {

    /**
     * When false, onTouchEvent declines every event and no stroke is drawn.
     */
    public boolean isEnableSignature;
    public int backgroundColor, penColor;
    public float penSize;

    /**
     * Off-screen image holding all strokes; it stays null until a layout with positive width and
     * height, and it is drawn into only through bitmapCanvas.
     */
    public Bitmap signatureBitmap;
    public Canvas bitmapCanvas;

    /**
     * The last three stroke points: current is the newest, anchor serves as the Bezier control
     * point, and previous is the oldest.
     */
    public Point mCurrentPoint, mPreviousPoint, mAnchorPoint;
    /**
     * Smoothed speed in pixels per millisecond, and the width the last segment ended with; each
     * new segment starts at lastWidth so the width changes without jumps.
     */
    public float lastVelocity, lastWidth;
    public Context context;

    public Paint penPaint, bitmapPaint;

    /**
     * Bounds from the last layout, kept so clearCanvas can rebuild a bitmap of the same size.
     */
    public int viewLeft, viewTop, viewRight, viewBottom;
    /**
     * Set while the finger is outside the view during a move, so the stroke is finished once on
     * leaving and a new one is begun on return.
     */
    public boolean strokeOutside;
    public Rect clipRect;

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Needed so that onDraw is called for this view.
        setWillNotDraw(false);
        setDrawingCacheEnabled(true);
        TypedArray t = context.getTheme().obtainStyledAttributes(attrs, Styleables.signature, 0, 0);
        try {
            backgroundColor = t.getColor(Styleables.signature_signatureBackgroundColor,
                    context.getResources().getColor(ColorResources.knColorWhite));
            penColor = t.getColor(Styleables.signature_penColor, context.getResources().getColor(ColorResources.knColorBlack));
            penSize = t.getDimension(Styleables.signature_penSize, context.getResources().getDimension(Dimens.pen_size));
            isEnableSignature = t.getBoolean(Styleables.signature_enableSignature, true);
        } finally {
            // Recycled in finally so the attribute array is released even if reading a value
            // throws.
            t.recycle();
        }
        penPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        penPaint.setColor(penColor);
        penPaint.setAntiAlias(true);
        // Fill-and-stroke with round caps makes each drawn point a filled dot whose diameter is
        // the stroke width; drawBezier builds every line from such dots.
        penPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        penPaint.setStrokeJoin(Paint.Join.ROUND);
        penPaint.setStrokeCap(Paint.Cap.ROUND);
        penPaint.setStrokeWidth(penSize);

        // Used only to copy the stroke bitmap onto the screen canvas.
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setStyle(Paint.Style.STROKE);
        bitmapPaint.setStrokeJoin(Paint.Join.ROUND);
        bitmapPaint.setStrokeCap(Paint.Cap.ROUND);
        bitmapPaint.setColor(Color.BLACK);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (signatureBitmap != null) {
            canvas.drawBitmap(signatureBitmap, 0, 0, bitmapPaint);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewLeft = left;
        viewTop = top;
        viewRight = right;
        viewBottom = bottom;
        // Only the first usable layout creates the bitmap; later layouts keep the existing one,
        // including a bitmap set through setBitmap.
        if (signatureBitmap == null) {
            initBitmap(left, top, right, bottom);
        }
    }

    /**
     * Gets the version string.
     *
     * @return An empty string.
     */
    public String getVersionName() {
        return "";
    }

    /**
     * Check if the image is empty
     *
     * @return True, if the image is empty
     */
    public boolean isBitmapEmpty() {
        if (signatureBitmap != null) {
            // Builds a bitmap of the same size and format filled with the background color and
            // compares them pixel for pixel; returns false when no bitmap exists yet.
            Bitmap blankBitmap = Bitmap.createBitmap(signatureBitmap.getWidth(), signatureBitmap.getHeight(), signatureBitmap.getConfig());
            Canvas canvas = new Canvas(blankBitmap);
            canvas.drawColor(backgroundColor);
            return signatureBitmap.sameAs(blankBitmap);
        }
        return false;
    }

    /**
     * Set the background color for the SignatureView.
     *
     * @param color the color you want the view to be
     */
    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    /**
     * Clears the canvas and resets the view to default state (no points or strokes).
     */
    public void clearCanvas() {
        mAnchorPoint = null;
        mPreviousPoint = null;
        mCurrentPoint = null;

        lastVelocity = 0;
        lastWidth = 0;

        // Replaces the strokes with a fresh bitmap filled with the background color, at the size
        // of the last layout.
        initBitmap(viewLeft, viewTop, viewRight, viewBottom);
        postInvalidate();
    }

    /**
     * Returns signature bitmap drawn on the canvas.
     *
     * @return Signature as bitmap
     */
    public Bitmap getSignatureBitmap() {
        if (signatureBitmap != null) {
            // Produces a bitmap of the same width and height as the stroke bitmap, with filtering
            // on.
            return Bitmap.createScaledBitmap(signatureBitmap, signatureBitmap.getWidth(), signatureBitmap.getHeight(), true);
        }
        return null;
    }

    /**
     * Sets a signature bitmap to the canvas.
     *
     * @param signature Signature bitmap to add to the canvas
     */
    public void setBitmap(Bitmap signature) {
        if (signature != null) {
            // The given bitmap becomes the drawing target, so it must be mutable for a Canvas to
            // wrap it; its size is kept as given, and null is ignored.
            signatureBitmap = signature;
            bitmapCanvas = new Canvas(signatureBitmap);
            postInvalidate();
        }
    }

    /**
     * set signing the pad enabled or disabled
     *
     * @param isEnableSignature true / false
     */
    public void setEnableSignature(boolean isEnableSignature) {
        this.isEnableSignature = isEnableSignature;
    }

    /**
     * get status whether signing on pad is enabled or disabled
     *
     * @return true / false
     */
    public boolean isEnableSignature() {
        return isEnableSignature;
    }

    /**
     * setPenSize
     *
     * @param penSize value of the pen size
     */
    public void setPenSize(float penSize) {
        this.penSize = penSize;
    }

    /**
     * get the size of the signing pen
     *
     * @return float value of the pen size
     */
    public float getPenSize() {
        return this.penSize;
    }

    /**
     * Set the pen color from Color int value.
     *
     * @param color the color of the pen
     */
    public void setPenColor(int color) {
        penColor = color;
        // Applied to the paint at once, so the next drawn dot uses the new color.
        penPaint.setColor(color);
    }

    /**
     * get the color of the signing pen
     *
     * @return int value of the color
     */
    public int getPenColor() {
        return this.penColor;
    }

    /**
     * get the background color of the view
     *
     * @return int value of the color
     */
    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnableSignature()) {
            return false;
        }
        // Gestures with more than one finger are declined, so a second finger cannot add jumps to
        // the stroke.
        if (event.getPointerCount() > 1) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                strokeOutside = false;

                // Bounds in the parent's coordinates, taken again at each touch-down.
                clipRect = new Rect(getLeft(), getTop(), getRight(), getBottom());

                startStroke(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Event coordinates are relative to the view, so left and top are added before
                // testing against the parent-based clipRect; e.g. a view at left 20 and an x of 10
                // give 30.
                if (!clipRect.contains(getLeft() + (int) event.getX(), getTop() + (int) event.getY())) {
                    if (!strokeOutside) {
                        strokeOutside = true;
                        finishStroke(event.getX(), event.getY());
                    }
                } else {
                    if (strokeOutside) {
                        strokeOutside = false;
                        startStroke(event.getX(), event.getY());
                    } else {
                        continueStroke(event.getX(), event.getY());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up or cancel finishes the stroke, unless it was already finished when the finger
                // left the view.
                if (!strokeOutside) {
                    finishStroke(event.getX(), event.getY());
                }
                break;
            default:
                // Other actions are consumed without drawing.
                return true;
        }
        return true;
    }

    public final void initBitmap(int left, int top, int right, int bottom) {
        // Cleared first, so a zero or negative size leaves no bitmap and drawBezier then skips
        // drawing.
        signatureBitmap = null;
        bitmapCanvas = null;
        if (right - left > 0 && bottom - top > 0) {
            signatureBitmap = Bitmap.createBitmap(right - left, bottom - top, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(signatureBitmap);
            bitmapCanvas.drawColor(backgroundColor);
        }
    }

    public final void startStroke(float x, float y) {
        mCurrentPoint = mPreviousPoint = mAnchorPoint = null;

        // A new stroke starts at full pen size and zero speed instead of carrying over values from
        // the previous stroke.
        lastWidth = penSize;
        lastVelocity = 0f;

        // All three points start at the touch-down position, so the first move's curve begins
        // exactly there.
        mCurrentPoint = mPreviousPoint = mAnchorPoint = new Point(x, y, System.currentTimeMillis());
        postInvalidate();
    }

    public final void continueStroke(float x, float y) {
        // Ignores moves when no stroke has been started, e.g. after clearCanvas.
        if (mAnchorPoint == null) {
            return;
        }

        // Shifts the three-point window back by one before the new point is added.
        mPreviousPoint = mAnchorPoint;
        mAnchorPoint = mCurrentPoint;

        mCurrentPoint = new Point(x, y, System.currentTimeMillis());
        // Exponential smoothing of speed: a raw speed of 2.0 and a last speed of 1.0 give 0.2 *
        // 2.0 + 0.8 * 1.0 = 1.2.
        float velocity = 0.2f * mCurrentPoint.velocityFrom(mAnchorPoint) + 0.8f * lastVelocity;

        final float newWidth = strokeWidthFor(velocity);

        drawCurve(lastWidth, newWidth, velocity);

        lastVelocity = velocity;
        lastWidth = newWidth;
        postInvalidate();
    }

    public final void drawCurve(float startWidth, float endWidth, float velocity) {
        // The curve runs from the midpoint of previous and anchor to the midpoint of anchor and
        // current, with the anchor as control point, so each segment ends where the next begins.
        final Point mid1 = midpoint(mAnchorPoint, mPreviousPoint);
        final Point mid2 = midpoint(mCurrentPoint, mAnchorPoint);
        drawBezier(mid1, mAnchorPoint, mid2, startWidth, endWidth, velocity);
    }

    public final void finishStroke(float x, float y) {
        if (mAnchorPoint == null) {
            return;
        }

        mPreviousPoint = mAnchorPoint;
        mAnchorPoint = mCurrentPoint;

        mCurrentPoint = new Point(x, y, System.currentTimeMillis());
        // The end width is zero so the stroke tapers; drawBezier still draws every dot at least 1
        // pixel wide.
        drawCurve(lastWidth, 0f, lastVelocity);
        postInvalidate();
    }

    public final void drawBezier(Point startPoint, Point controlPoint, Point endPoint,
                            float startWidth, float endWidth, float velocity) {
        if (bitmapCanvas == null) {
            return;
        }
        final float ddy;
        // Step along the curve: 0.01 (about 100 dots) outside this range; inside it, faster
        // strokes get a finer step, e.g. speed 5 gives 0.0085 - 0.0025 = 0.006, about 167 dots.
        if (velocity > 1.6f && velocity < 15f) {
            ddy = 0.0085f - velocity * 0.0005f;
        } else {
            ddy = 0.0100f;
        }
        // Sample the quadratic Bezier curve, drawing a point of interpolated width at each step
        for (float i = 0f; i < 1f; i += ddy) {

            // Interpolates along both legs of the control polygon and then between those two
            // points, which yields the quadratic Bezier point at i.
            final float x1 = lerp(startPoint.x, controlPoint.x, i);
            final float y1 = lerp(startPoint.y, controlPoint.y, i);
            final float x2 = lerp(controlPoint.x, endPoint.x, i);
            final float y2 = lerp(controlPoint.y, endPoint.y, i);

            final float x = lerp(x1, x2, i);
            final float y = lerp(y1, y2, i);
            // Width changes linearly along the segment and is never drawn below 1 pixel.
            final float strokeWidth = startWidth + (endWidth - startWidth) * i;
            penPaint.setStrokeWidth(strokeWidth <= 1 ? 1 : strokeWidth);
            bitmapCanvas.drawPoint(x, y, penPaint);
        }
    }

    public final float lerp(float a, float b, float ddx) {
        return a + ddx * (b - a);
    }

    public final Point midpoint(Point p1, Point p2) {
        // The timestamp is averaged with integer division.
        return new Point((p1.x + p2.x) / 2.0f, (p1.y + p2.y) / 2.0f, (p1.timestamp + p2.timestamp) / 2);
    }

    public final float strokeWidthFor(float velocity) {
        // One pixel of width is lost per unit of speed, e.g. pen size 5 and speed 1.2 give 3.8;
        // results below 1, even negative ones, are raised to 1 when drawn.
        return penSize - 1.0f * velocity;
    }

}
