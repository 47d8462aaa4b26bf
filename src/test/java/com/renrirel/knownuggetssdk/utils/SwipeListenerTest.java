/*
 * Tests SwipeListener.onHorizontalFling, which takes three numbers per call. It returns true and
 * calls onSwipeLeft or onSwipeRight only for the accepted cases, and returns false with no
 * callback for the others.
 */
package com.renrirel.knownuggetssdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The task card's swipe rule: a long, fast, mostly horizontal fling turns the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwipeListenerTest {
    /**
     * Appending one letter per callback lets a single string check both which callbacks ran and in
     * what order.
     */
    private final StringBuilder swipes = new StringBuilder();
    private final SwipeListener listener = new SwipeListener(RuntimeEnvironment.getApplication()) {
        @Override
        public void onSwipeLeft() {
            swipes.append('L');
        }

        @Override
        public void onSwipeRight() {
            swipes.append('R');
        }
    };

    @Test
    public void flingsTurnTheMatchingWay() {
        // With the first and third values negative the fling goes left; in the next call, with
        // them positive, it goes right.
        assertTrue(listener.onHorizontalFling(-300, 20, -800));
        assertTrue(listener.onHorizontalFling(300, -20, 800));
        assertEquals("LR", swipes.toString());
    }

    @Test
    public void shortSlowOrVerticalMovesAreNotSwipes() {
        // Each rejected call changes one value from the accepted left fling: the first drops from
        // 300 to 50, the third from 800 to 50, or the second grows to 400, more than the 300 of
        // the first.
        assertFalse(listener.onHorizontalFling(-50, 0, -800));
        assertFalse(listener.onHorizontalFling(-300, 0, -50));
        assertFalse(listener.onHorizontalFling(-300, 400, -800));
        assertEquals("", swipes.toString());
    }
}
