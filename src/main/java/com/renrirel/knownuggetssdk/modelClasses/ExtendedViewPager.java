/*
 * Pager that lets a zoomed TouchImageView page keep a horizontal drag for panning until the
 * image's edge is reached; other views get ViewPager's own test.
 */
package com.renrirel.knownuggetssdk.modelClasses;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** A view pager that leaves a swipe to a zoomed TouchImageView page. */
public class ExtendedViewPager extends ViewPager {

    public ExtendedViewPager(Context context) {
        super(context);
    }

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof TouchImageView) {
            // dx is the drag delta but the image takes a direction, hence the sign flip: dragging
            // right (dx > 0) asks whether hidden image lies to the left.
            return ((TouchImageView) v).canScrollHorizontallyFroyo(-dx);
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
