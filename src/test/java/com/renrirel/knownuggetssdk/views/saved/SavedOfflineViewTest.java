/*
 * Checks the saved-offline list, where a nugget counts as saved when MediaDatabaseHelper holds a
 * media row for it. The view then lists that nugget with its author from the database and reports
 * a tap to its host. SavedHost records what the view reports, and the test reads its fields after
 * the view is built, idled and laid out.
 */
package com.renrirel.knownuggetssdk.views.saved;

import static com.renrirel.knownuggetssdk.views.KnowBackend.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;

import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.utils.MediaDatabaseHelper;
import com.renrirel.knownuggetssdk.testing.KnData;
import com.renrirel.knownuggetssdk.views.KnowBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SavedOfflineViewTest {

    /** Forgets the SDK's app and its database, so that live listeners of this test's screens hear no later test. */
    @After
    public void forgetDatabase() {
        KnData.stop(RuntimeEnvironment.getApplication());
    }

    /** A screen hosting the saved list (no screen in the program hosts it). */
    public static class SavedHost extends AppCompatActivity implements SavedOfflineView.OnFeedInteractionListener {
        /**
         * Nuggets handed over by taps, in tap order; the test reads index 0.
         */
        final List<Nugget> selected = new ArrayList<>();
        /**
         * Counts nuggetLoaded calls; a single load of the list is expected to report exactly once.
         */
        int loads;

        @Override
        public void nuggetSelected(Nugget nugget, User author, boolean bookmarked, boolean liked) {
            selected.add(nugget);
        }

        @Override
        public void nuggetLoaded() {
            loads++;
        }
    }

    /** Nuggets whose media were saved on the device are listed with their author; a tap hands the nugget to the host. */
    @Test
    public void savedNuggetsAreListedAndOpen() {
        DatabaseReference db = KnowBackend.signedIn();
        db.child("nuggets").child("n1").setValue(map("name", "Helmet basics", "type", "video-only", "author", "a1",
                "createdAt", 1L, "organization", KnowBackend.ORG));
        db.child("users").child("a1").setValue(map("firstName", "Asha", "lastName", "Rao"));
        // The media row ties nugget key n1 to a URL and a local file path. n1's name and its
        // author a1 come from the signed-in database written above.
        new MediaDatabaseHelper(RuntimeEnvironment.getApplication()).insertMedia("https://v.test/1.mp4", "n1", "/files/1.mp4");

        SavedHost host = Robolectric.buildActivity(SavedHost.class).setup().get();
        SavedOfflineView view = new SavedOfflineView(host);
        host.setContentView(view);
        KnowBackend.idle();
        KnowBackend.layOut(view);

        assertEquals(1, host.loads);
        ListView list = view.listView;
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(KnowBackend.texts(list).toString(), KnowBackend.texts(list).contains("Helmet basics"));
        // Clicks row 0 with position 0 and id 0, after which the host's selected list must start
        // with the nugget keyed n1.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("n1", host.selected.get(0).getKey());
    }
}
