/*
 * Builds a RecyclerView of five 100 px rows in a 400×500 area and attaches a RecyclerTouchListener
 * whose click callback records positions. It then sends a down and up touch at y=250 with no
 * movement. The listener turns that into one tap on the row under the touch, reporting position 2.
 */
package app.touch;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecyclerTouchListenerTest {

    /** A tap on a row reports that row's adapter position to the click listener. */
    @Test
    public void tapOnARowReportsItsPosition() {
        Application app = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // Each row is a fixed 100 px tall, so row n spans y = 100n to 100n + 100.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                // Five rows × 100 px = 500 px, exactly filling the laid-out height, so every row
                // is on screen.
                return 5;
            }
        });
        final List<Integer> clicked = new ArrayList<>();
        // The listener is given the list itself as well as the click callback. Long clicks are
        // ignored here.
        list.addOnItemTouchListener(new RecyclerTouchListener(app, list, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                clicked.add(position);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        // Without measure and layout no child views exist, and a touch would hit no row.
        list.layout(0, 0, 400, 500);

        long t = SystemClock.uptimeMillis();
        // Down and up at the same point (50, 250), 20 ms apart, form a quick tap with no drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 250, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 250, 0));

        assertEquals(1, clicked.size());
        // y=250 lies in 200–300, the third row, which is adapter position 2.
        assertEquals(2, (int) clicked.get(0));
    }
}
