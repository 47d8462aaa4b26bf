/*
 * A drawee view that clips its drawing to a rectangle with rounded corners, sized to the view's
 * bounds on every draw.
 */
package com.renrirel.knownuggetssdk.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

public class RoundedCornersImageView extends SimpleDraweeView {
    public Path path;
    public RectF rect;
    /**
     * Radius in canvas pixels, not dp, used for both the x and y corner radii.
     */
    public float cornerRadius = 6;

    public RoundedCornersImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShapes(context, attrs);
    }

    private void initShapes(Context context, AttributeSet attrs) {
        path = new Path();
        rect = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The rect is rebuilt from the current size on each draw, so the corners follow resizes.
        rect.set(0, 0, this. getWidth(), this. getHeight());
        // Start from an empty path so the clip only covers the current bounds
        path.reset();
        path. addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction. CW);
        // The clip is applied before super.onDraw, so the image is drawn only inside the rounded
        // shape.
        canvas. clipPath(path);
        super.onDraw(canvas);
    }
}
