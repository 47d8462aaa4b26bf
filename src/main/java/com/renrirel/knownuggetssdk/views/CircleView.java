/*
 * Draws a filled, anti-aliased circle of a settable color. The circle is centered in the view's
 * padded content area, and its radius is half the content area's smaller side.
 */
package com.renrirel.knownuggetssdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * class for circle view
 */
public class CircleView extends View {
    public int circleColor = Color.RED;
    public Paint paint;

    public CircleView(Context context) {
        super(context);
        init(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * attrs is accepted but not read; only the Paint is created, and onDraw recolors it on each
     * draw.
     */
    public final void init(Context context, AttributeSet attrs) {

        paint = new Paint();
        paint.setAntiAlias(true);

    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int viewWidth = getWidth() - (getPaddingLeft() + getPaddingRight());
        int viewHeight = getHeight() - (getPaddingBottom() + getPaddingTop());

        // Example: a 100x60 view with 10px left and right padding gives an 80x60 content area,
        // radius 30 and center (50, 30).
        int radius = Math.min(viewWidth, viewHeight) / 2;

        int cx = getPaddingLeft() + viewWidth / 2;
        int cy = getPaddingTop() + viewHeight / 2;

        paint.setColor(circleColor);
        canvas.drawCircle(cx, cy, radius, paint);
    }
}
