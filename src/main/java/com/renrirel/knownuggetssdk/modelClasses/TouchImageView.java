/*
 * Image view drawn through its own matrix: a pinch scales the matrix around the fingers' focus, a
 * one-finger drag translates it while zoomed, and the scale field, kept in step with the matrix,
 * gates both panning and the horizontal scroll test a pager calls.
 */
package com.renrirel.knownuggetssdk.modelClasses;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view that zooms with a pinch (1x to 4x) and pans while zoomed. */
public class TouchImageView extends AppCompatImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float scale = MIN_SCALE;
    private float lastX;
    private float lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With the MATRIX scale type the view draws using the matrix passed to setImageMatrix;
        // other scale types would ignore it.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Clamps the product to 1x to 4x and recomputes factor as the step actually
                // allowed: at scale 3.5 a pinch factor of 1.5 gives next 4 and an applied factor
                // of about 1.143.
                float next = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                factor = next / scale;
                scale = next;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public float getCurrentZoom() {
        return scale;
    }

    /** Whether the image can still move in the direction (negative: left), so a pager keeps the swipe. */
    public boolean canScrollHorizontallyFroyo(int direction) {
        if (scale <= MIN_SCALE || getDrawable() == null) {
            return false;
        }
        float[] values = new float[9];
        matrix.getValues(values);
        float x = values[Matrix.MTRANS_X];
        float imageWidth = getDrawable().getIntrinsicWidth() * values[Matrix.MSCALE_X];
        if (direction < 0) {
            // x below -1 means the image's left edge sits off screen to the left, so there is
            // still image to reveal; the check allows one pixel of slack.
            return x < -1;
        }
        if (direction > 0) {
            return x + imageWidth > getWidth() + 1;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (scale > MIN_SCALE && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                // The last point updates on every move, even at 1x, so a pan that starts after
                // zooming measures from the latest point rather than a stale one.
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        // Returning true claims the whole gesture for this view, so move events keep arriving
        // after the down event.
        return true;
    }
}
