/*
 * Builds a RatingSliderView for the range 0 to 10 inclusive, sets a listener that records
 * value@position, and lets setupAdapter create the cells. After layout it taps the cell showing
 * "1". The listener gets value 1 at position 1, and the adapter's selectedPosition moves to 1.
 */
package app.nugget.rating;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.customViews.RatingSliderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The survey's rating slider: one cell per value from min to max; a tap reports the value shown and selects it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RatingSliderAdapterTest {

    @Test
    public void tappingACellReportsItsValue() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RatingSliderView slider = new RatingSliderView(host, null);
        host.setContentView(slider);
        // The range and listener are set before setupAdapter, which builds the cells from them.
        slider.setMinValue(0);
        slider.setMaxValue(10);
        List<String> picked = new ArrayList<>();
        slider.setListener((value, position) -> picked.add(value + "@" + position));
        slider.setupAdapter();
        RecyclerView cells = slider.findViewById(ViewIds.rvSlider);
        // A 4000 px width leaves room for the early cells, so the cell at position 1 is bound and
        // can be found.
        cells.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        cells.layout(0, 0, 4000, 200);

        // The range 0 to 10 is inclusive at both ends: 10 − 0 + 1 = 11 cells.
        assertEquals(11, cells.getAdapter().getItemCount());
        TextView one = cells.findViewHolderForAdapterPosition(1).itemView.findViewById(ViewIds.tvSlider);
        assertEquals("1", one.getText().toString());
        one.performClick();

        // Value and position coincide here only because min is 0; with min 1 the first cell would
        // report value 1 at position 0.
        assertEquals(List.of("1@1"), picked);
        assertEquals(1, ((RatingSliderAdapter) cells.getAdapter()).selectedPosition);
    }
}
