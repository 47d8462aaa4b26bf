package com.renrirel.knownuggetssdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Tells a horizontal fling apart from a tap: a fling of at least SWIPE_DISTANCE pixels that is
 * more horizontal than vertical calls onSwipeLeft or onSwipeRight.
 */
public abstract class SwipeListener implements View.OnTouchListener {
    public static final int SWIPE_DISTANCE = 100;
    public static final int SWIPE_VELOCITY = 100;
    private final GestureDetector detector;

    public SwipeListener(Context context) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
                return start != null && onHorizontalFling(end.getX() - start.getX(), end.getY() - start.getY(), velocityX);
            }
        });
    }

    /** Whether the move was a swipe; calls the matching side. */
    public boolean onHorizontalFling(float dx, float dy, float velocityX) {
        if (Math.abs(dx) < Math.abs(dy) || Math.abs(dx) < SWIPE_DISTANCE || Math.abs(velocityX) < SWIPE_VELOCITY) {
            return false;
        }
        if (dx < 0) onSwipeLeft();
        else onSwipeRight();
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    public abstract void onSwipeLeft();

    public abstract void onSwipeRight();
}
