/*
 * Draws a progress ring: a light grey full circle as the track and an orange arc over it whose
 * sweep follows the stored progress. setProgress clamps the value and requests a redraw, and
 * onDraw recomputes the bounds from the current size on each pass.
 */
package com.renrirel.knownuggetssdk.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills clockwise with a badge's progress, 0 to 100. */
public class DonutProgress extends View {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (Paint paint : new Paint[]{track, fill}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(8f);
        }
        track.setColor(Color.LTGRAY);
        fill.setColor(Color.rgb(252, 128, 25));
    }

    public float getProgress() {
        return progress;
    }

    /** Clamps to [0, 100]. */
    public void setProgress(float progress) {
        // Out-of-range values are pinned: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets by half the stroke width (4 px for the 8 px stroke) so the ring is not clipped at
        // the view's edges.
        float inset = fill.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, 0, 360, false, track);
        // Starts at -90 degrees, the top, and sweeps clockwise; progress 25 gives a 90 degree arc.
        canvas.drawArc(bounds, -90, 360 * progress / 100f, false, fill);
    }
}
