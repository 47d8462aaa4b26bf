/*
 * Checks, under Robolectric with native graphics, that a signature pad laid out at 200 by 100
 * takes ink from a touch stroke, is empty again after clearCanvas, and keeps no ink once signing
 * is disabled. Each test builds its own pad with laidOutPad and drives it through onTouchEvent
 * with synthetic events from touch.
 */
package com.renrirel.knownuggetssdk.views.signature;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureViewTest {

    /**
     * Down time and event time are both now, and the last argument of MotionEvent.obtain is the
     * meta state, so the events carry no modifier keys.
     */
    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /**
     * The pad is measured and laid out at exactly 200 by 100 so that it has a real size before any
     * touch reaches it; a plain Activity built through setup supplies the context.
     */
    private static SignatureView laidOutPad() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SignatureView pad = new SignatureView(activity, null);
        pad.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        pad.layout(0, 0, 200, 100);
        return pad;
    }

    @Test
    public void strokeInkClearsBack() {
        SignatureView pad = laidOutPad();
        assertTrue(pad.isBitmapEmpty());

        pad.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 20, 50));
        // Sixteen moves for x = 30, 40, … 180; x % 20 is 10 for 30, 50, … and 0 for 40, 60, …, so
        // y zigzags between 60 and 50 along the stroke.
        for (int x = 30; x <= 180; x += 10) {
            pad.onTouchEvent(touch(MotionEvent.ACTION_MOVE, x, 50 + (x % 20)));
        }
        pad.onTouchEvent(touch(MotionEvent.ACTION_UP, 180, 50));
        assertFalse(pad.isBitmapEmpty());

        pad.clearCanvas();
        assertTrue(pad.isBitmapEmpty());
    }

    @Test
    public void disabledPadTakesNoInk() {
        SignatureView pad = laidOutPad();
        pad.setEnableSignature(false);
        // With signing disabled the pad reports the down event as not handled, and the move that
        // follows must still leave no ink.
        assertFalse(pad.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 20, 50)));
        pad.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 120, 60));
        assertTrue(pad.isBitmapEmpty());
    }
}
