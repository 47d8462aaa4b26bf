/*
 * Tests the bookmarks list of BookMarksViewPrivate.BookmarksView. Nuggets and users are written to
 * the main database, while bookmark flags go to a separate feed database whose URL
 * DatabaseConnector resolves. Each test hosts the view in BookmarksHost, which counts nuggetLoaded
 * calls, and idles so the reads finish. It then checks the listed items and the screen a tap
 * opens, that nothing changes after the screen is destroyed, and the message shown when an author
 * cannot be read.
 */
package com.renrirel.knownuggetssdk.views.bookmark;

import static com.renrirel.knownuggetssdk.views.KnowBackend.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.FirebaseDatabase;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.testing.KnData;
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
        /**
         * Number of nuggetLoaded calls; the close test compares it before and after the screen is
         * destroyed.
         */
        int loads;

        @Override
        public void nuggetSelected(Nugget nugget, User author) {
        }

        @Override
        public void nuggetLoaded() {
            loads++;
        }
    }

    /** Only the user's bookmarked feed items are listed; a text nugget opens in the media nugget screen. */
    @Test
    public void bookmarkedNuggetsAreListedAndOpenByType() {
        com.google.firebase.database.DatabaseReference db = KnowBackend.signedIn();
        // Besides storing n1, the helper returns the user's feed reference, where the bookmark
        // flags are written.
        com.google.firebase.database.DatabaseReference feed = storeHelmetNugget(db);
        db.child("users").child("a1").setValue(map("firstName", "Asha", "lastName", "Rao"));
        // Only n1 is bookmarked; n2 is flagged false and has no nugget record, so one item is
        // expected.
        feed.setValue(map("n1", map("bookmarked", true), "n2", map("bookmarked", false)));

        BookmarksHost host = Robolectric.buildActivity(BookmarksHost.class).setup().get();
        // BookmarksView is an inner class, so it is built on a new BookMarksViewPrivate instance.
        BookMarksViewPrivate.BookmarksView view = new BookMarksViewPrivate().new BookmarksView(host);
        host.setContentView(view);
        KnowBackend.idle();
        KnowBackend.layOut(view);

        assertTrue(host.loads > 0);
        assertEquals(1, view.listItems.size());
        android.widget.ListView list = view.listView;
        assertTrue(KnowBackend.texts(list).toString(), KnowBackend.texts(list).contains("Helmet basics"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Robolectric records the activity that the row click started, so its class and extras can
        // be read.
        android.content.Intent opened = org.robolectric.Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(com.renrirel.knownuggetssdk.activities.nugget.MediaNuggetActivity.class.getName(), opened.getComponent().getClassName());
        // The nugget's stored type "text-only" reaches the media nugget screen as the extra "TXT".
        assertEquals("TXT", opened.getStringExtra("type"));
    }

    /** Once the screen is gone, later bookmark and nugget changes reach neither the list nor the host. */
    @Test
    public void aClosedScreenHearsNoLaterChanges() {
        com.google.firebase.database.DatabaseReference db = KnowBackend.signedIn();
        com.google.firebase.database.DatabaseReference feed = storeHelmetNugget(db);
        db.child("users").child("a1").setValue(map("firstName", "Asha", "lastName", "Rao"));
        feed.setValue(map("n1", map("bookmarked", true)));

        org.robolectric.android.controller.ActivityController<BookmarksHost> screen = Robolectric.buildActivity(BookmarksHost.class).setup();
        BookMarksViewPrivate.BookmarksView view = new BookMarksViewPrivate().new BookmarksView(screen.get());
        screen.get().setContentView(view);
        KnowBackend.idle();
        // Loads counted before destroy; a higher count afterwards would mean a listener still
        // delivers to the host.
        int loads = screen.get().loads;
        // Takes the screen through pause, stop and destroy before any data changes.
        screen.pause().stop().destroy();

        // Both the nugget's name and its feed entry change after destroy, covering the nugget
        // listener and the feed listener.
        db.child("nuggets").child("n1").child("name").setValue("Gloves");
        feed.child("n1").child("consumedAt").setValue(5L);
        KnowBackend.idle();

        assertEquals(loads, screen.get().loads);
        // The item still holds the name read before the screen closed, not "Gloves".
        assertEquals("Helmet basics", view.listItems.get(0).getNugget().getName());
    }

    /** When the author cannot be read, the spinner stops and a message says so. */
    @Test
    public void aFailedLoadStopsTheSpinnerWithAMessage() {
        com.google.firebase.database.DatabaseReference db = KnowBackend.signedIn();
        com.google.firebase.database.DatabaseReference feed = storeHelmetNugget(db);
        // The author record is a plain string rather than a map, so it cannot be read as a user.
        db.child("users").child("a1").setValue("Asha Rao");
        feed.setValue(map("n1", map("bookmarked", true)));

        BookmarksHost host = Robolectric.buildActivity(BookmarksHost.class).setup().get();
        BookMarksViewPrivate.BookmarksView view = new BookMarksViewPrivate().new BookmarksView(host);
        host.setContentView(view);
        KnowBackend.idle();

        // The spinner must be hidden even though the load did not finish.
        assertEquals(android.view.View.GONE, view.progressBar.getVisibility());
        assertEquals("Could not connect to server.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Stores the text nugget n1 by author a1 and gives the signed-in user's feed, where bookmarks are kept. */
    private static com.google.firebase.database.DatabaseReference storeHelmetNugget(com.google.firebase.database.DatabaseReference db) {
        Application app = RuntimeEnvironment.getApplication();
        db.child("nuggets").child("n1").setValue(map("name", "Helmet basics", "type", "text-only", "author", "a1",
                "createdAt", 1L, "organization", KnowBackend.ORG));
        // The feed sits in its own database, reached through the SDK's app instance and the URL
        // DatabaseConnector resolves for "feed".
        return FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(app), DatabaseConnector.INSTANCE.resolveDbUrl(app, "feed"))
                .getReference().child("feed").child(KnowBackend.UID);
    }
}
