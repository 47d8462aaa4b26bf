/*
 * Sets ClickableLinkMovement as a TextView's movement method and checks that it hands the URL of a
 * tapped URLSpan to its click listener. The text is laid out at 480x100, so a down and then an up
 * event at (2, 2) land on the first characters, which the span covers from end to end.
 */
package app.hotspot;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Taps on a link in a nugget's text go to the SDK's own link handler, not the browser. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClickableLinkMovementTest {

    @After
    public void tearDown() {
        // INSTANCE is a shared singleton, so the listener is cleared after each test and no test's
        // list is left attached for later ones.
        ClickableLinkMovement.INSTANCE.setClickListener(null);
    }

    @Test
    public void aTapOnALinkReachesTheListener() {
        List<String> opened = new ArrayList<>();
        ClickableLinkMovement.INSTANCE.setClickListener(opened::add);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TextView text = new TextView(host);
        host.setContentView(text);
        SpannableString body = new SpannableString("Read the guide");
        // The span covers the whole text, so a touch on any laid-out character hits it.
        body.setSpan(new URLSpan("https://guide.example/helmets"), 0, body.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(body);
        text.setMovementMethod(ClickableLinkMovement.INSTANCE);
        // Measuring and laying out gives the TextView a text Layout, which maps the touch point
        // onto a character.
        text.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        text.layout(0, 0, 480, 100);

        long now = SystemClock.uptimeMillis();
        text.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2f, 2f, 0));
        // The up event follows the down 50 ms later at the same point, making a tap.
        text.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 2f, 2f, 0));

        // The listener receives the span's URL exactly once.
        assertEquals(List.of("https://guide.example/helmets"), opened);
    }
}
