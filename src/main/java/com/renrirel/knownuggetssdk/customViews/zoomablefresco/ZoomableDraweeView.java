/*
 * Scales a Fresco image view by pinch gestures. A ScaleGestureDetector feeds each scale step into
 * setZoom, which clamps the running factor and applies it as the view's own scale on both axes.
 */
package com.renrirel.knownuggetssdk.customViews.zoomablefresco;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A Fresco image view that the user can pinch to zoom, between its own size and four times it.
 */
public class ZoomableDraweeView extends SimpleDraweeView {
    public static final float MAX_SCALE = 4f;
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;

    public ZoomableDraweeView(Context context) {
        this(context, null);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplies the current factor by the step, so zoom builds up over a gesture: a
                // 1.5 step at 2x asks for 3x.
                setZoom(scale * detector.getScaleFactor());
                return true;
            }
        });
    }

    public float getZoom() {
        return scale;
    }

    /** Clamps to [1, MAX_SCALE]. */
    public void setZoom(float zoom) {
        // Below 1 is pinned to 1 and above MAX_SCALE to 4, so the view never shrinks below its own
        // size.
        scale = Math.max(1f, Math.min(zoom, MAX_SCALE));
        setScaleX(scale);
        setScaleY(scale);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // While a pinch is in progress the event is consumed; otherwise normal view handling, such
        // as clicks, receives it.
        return scaleDetector.isInProgress() || super.onTouchEvent(event);
    }
}
