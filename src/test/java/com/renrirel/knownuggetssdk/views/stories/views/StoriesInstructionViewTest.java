/*
 * Checks that the stories how-to view, hosted in the Host activity borrowed from
 * StoriesListViewTest, puts its first page's title string and message string into the views with
 * the title and message ids.
 */
package com.renrirel.knownuggetssdk.views.stories.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoriesInstructionViewTest {

    /** The how-to's first page shows its title in the title view and its message in the message view. */
    @Test
    public void firstPageShowsTitleAndMessageInTheirViews() {
        // The Host activity is a plain AppCompatActivity, which the view may need as its context.
        StoriesListViewTest.Host host = Robolectric.buildActivity(StoriesListViewTest.Host.class).setup().get();
        StoriesInstructionView view = new StoriesInstructionView(host);
        host.setContentView(view);
        // Idling the main looper runs anything posted while the content was set, before the texts
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        TextView title = view.findViewById(ViewIds.tv_inst_title);
        TextView message = view.findViewById(ViewIds.tv_inst_disc);
        assertEquals(host.getString(StringResources.stories_inst_title_a), title.getText().toString());
        assertEquals(host.getString(StringResources.stories_inst_disc_a), message.getText().toString());
    }
}
