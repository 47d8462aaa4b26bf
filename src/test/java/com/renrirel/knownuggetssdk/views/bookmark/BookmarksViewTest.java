package com.renrirel.knownuggetssdk.views.bookmark;

import static com.renrirel.knownuggetssdk.views.KnowBackend.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.FirebaseDatabase;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.p04.KnData;
import com.renrirel.knownuggetssdk.views.KnowBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.database.DatabaseConnector;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookmarksViewTest {

    /** Forgets the SDK's app and its database, so that live listeners of this test's screens hear no later test. */
    @After
    public void forgetDatabase() {
        KnData.stop(RuntimeEnvironment.getApplication());
    }

    /** A screen hosting the bookmarks list (no screen in the program hosts it). */
    public static class BookmarksHost extends AppCompatActivity implements BookMarksViewPrivate.OnFeedInteractionListener {
        int loads;

        @Override
        public void nuggetSelected(Nugget nugget, User author) {
        }

        @Override
        public void nuggetLoaded() {
            loads++;
        }
    }

    /** A user whose feed holds no bookmarked item sees the empty text instead of the list. */
    @Test
    public void noBookmarksShowTheEmptyText() {
        Application app = RuntimeEnvironment.getApplication();
        KnowBackend.signedIn();
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(app), DatabaseConnector.INSTANCE.resolveDbUrl(app, "feed"))
                .getReference().child("feed").child(KnowBackend.UID).setValue(map("n2", map("bookmarked", false)));

        BookmarksHost host = Robolectric.buildActivity(BookmarksHost.class).setup().get();
        BookMarksViewPrivate.BookmarksView view = new BookMarksViewPrivate().new BookmarksView(host);
        host.setContentView(view);
        KnowBackend.idle();

        assertTrue(host.loads > 0);
        assertEquals("No bookmarked nuggets", view.emptyView.getText().toString());
        assertEquals(View.VISIBLE, view.emptyView.getVisibility());
        assertEquals(View.GONE, view.listView.getVisibility());
    }
}
