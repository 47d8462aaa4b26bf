/*
 * Tests the paginated feed and its database helper. Feed items live in a second database found
 * through DatabaseConnector by the name feed and keyed by user, while nugget content lives in the
 * app's default database. PaginatedFeedView joins the two and reports loads to a FeedHost.
 * PaginatedFeedViewDbHelper is driven directly through its companion, with a callback that records
 * added, changed and deleted events as text. Each test idles the main looper after its writes so
 * the listeners run, and removes the companion's listeners so they do not reach later tests.
 */
package com.renrirel.knownuggetssdk.views.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.modelClasses.KNInstanceCredentials;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import app.database.DatabaseConnector;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaginatedFeedViewTest {

    /** The screen that hosts the feed, as the app's feed activity does. */
    public static class FeedHost extends AppCompatActivity implements PaginatedFeedView.OnFeedInteractionListener {
        /**
         * Counts nuggetLoaded calls; the first test needs only a count above zero.
         */
        int loaded;

        @Override
        public void nuggetSelected(Nugget nugget, boolean isBookmarked, boolean isLiked) {
        }

        @Override
        public void nuggetLoaded() {
            loaded++;
        }
    }

    /** Forgets the SDK's app and its database, so that no later test sees this test's feed. */
    @After
    public void forgetDatabase() {
        com.renrirel.knownuggetssdk.testing.KnData.stop(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a map from alternating String keys and values; an odd argument count makes pairs[i +
     * 1] run past the array.
     */
    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }

    /** A user's feed item and its nugget in the database show as the feed's first row. */
    @Test
    public void showsTheSignedInUsersFeedFromTheDatabase() {
        Application context = RuntimeEnvironment.getApplication();
        // Sets up the SDK's Firebase app with test credentials; the later lookups of the app and
        // its databases depend on this call.
        KnowNuggetsSDK.getInstance().initFirebaseApp(context,
                new KNInstanceCredentials(true, "key", "1:1:android:1", "https://feed-view.test", "bucket", "1"));
        FirebaseApp app = KnowNuggetsSDK.getInstance().getAppInstance(context);
        // The token body names uid u1, encoded URL-safe with no padding or line breaks, as JWT
        // segments are.
        String payload = Base64.encodeToString("{\"uid\":\"u1\"}".getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        // Signing in makes u1 the current user, whose feed/u1 path the view reads.
        FirebaseAuth.getInstance(app).signInWithCustomToken("eyJhbGciOiJub25lIn0." + payload + ".sig");

        long createdAt = 1_700_000_000_000L;
        // The feed is a second database instance resolved by name, while nugget n1 goes into the
        // app's default database.
        DatabaseReference feed = FirebaseDatabase.getInstance(app, DatabaseConnector.INSTANCE.resolveDbUrl(context, "feed")).getReference();
        feed.child("feed").child("u1").child("n1").setValue(map("author", "a1", "createdAt", createdAt));
        FirebaseDatabase.getInstance(app).getReference().child("nuggets").child("n1").setValue(map(
                "name", "Wear your helmet", "author", "a1", "createdAt", createdAt, "organization", "org1", "type", "text-only"));

        FeedHost host = Robolectric.buildActivity(FeedHost.class).setup().get();
        PaginatedFeedView view = new PaginatedFeedView(host);
        // Idling the main looper lets the feed and nugget events reach the view before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, view.feedItems.size());
        assertEquals("Wear your helmet", view.feedItems.get(0).getNugget().getName());
        // With a single item, oldestCreatedAt equals that item's createdAt.
        assertEquals(createdAt, view.oldestCreatedAt);
        assertTrue(host.loaded > 0);
    }

    /** A feed item removed from the user's feed is reported to the feed's listener as deleted, so it leaves the list. */
    @Test
    public void aRemovedFeedItemIsReportedDeleted() {
        Application context = RuntimeEnvironment.getApplication();
        DatabaseReference feed = signedInFeedOfOneItem(context);
        java.util.List<String> heard = hearFeedEvents();
        // Attaches the first page's listener, which reports the existing n1 as added once the
        // looper idles.
        PaginatedFeedViewDbHelper.Companion.addFeedChildEventListener(context, 10, 0L, false);
        shadowOf(Looper.getMainLooper()).idle();

        feed.child("n1").removeValue();
        shadowOf(Looper.getMainLooper()).idle();
        // Detached before asserting so that the listener does not outlive the test.
        PaginatedFeedViewDbHelper.Companion.removeDbCallBackListener();

        // The removal reaches onFeedDataDeleted with the item's key, and no changed event comes in
        // between.
        assertEquals(java.util.Arrays.asList("added n1", "deleted n1"), heard);
    }

    /** Two items that reach an empty feed together are both shown. */
    @Test
    public void itemsArrivingTogetherInAnEmptyFeedAreShown() {
        Application context = RuntimeEnvironment.getApplication();
        com.renrirel.knownuggetssdk.views.KnowBackend.signedIn();
        FirebaseApp app = KnowNuggetsSDK.getInstance().getAppInstance(context);
        long createdAt = 1_700_000_000_000L;
        FirebaseDatabase.getInstance(app).getReference().child("nuggets").setValue(map(
                "n1", map("name", "Wear your helmet", "author", "a1", "createdAt", createdAt, "organization", "org1", "type", "text-only"),
                "n2", map("name", "Check your tyres", "author", "a1", "createdAt", createdAt + 1, "organization", "org1", "type", "text-only")));

        FeedHost host = Robolectric.buildActivity(FeedHost.class).setup().get();
        PaginatedFeedView view = new PaginatedFeedView(host);
        shadowOf(Looper.getMainLooper()).idle();
        // The nuggets exist but the feed is still empty, so nothing shows yet.
        assertEquals(0, view.feedItems.size());

        // Both items arrive in a single write, the case of several children reaching an empty feed
        // at once.
        FirebaseDatabase.getInstance(app, DatabaseConnector.INSTANCE.resolveDbUrl(context, "feed")).getReference()
                .child("feed").child("u1").setValue(map(
                        "n1", map("author", "a1", "createdAt", createdAt),
                        "n2", map("author", "a1", "createdAt", createdAt + 1)));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, view.feedItems.size());
        // n2 has the later createdAt and comes first, so the feed is ordered newest first.
        assertEquals("Check your tyres", view.feedItems.get(0).getNugget().getName());
    }

    /** After a second page is loaded, removing the listener detaches both pages' listeners. */
    @Test
    public void removingTheListenerDetachesEveryPage() {
        Application context = RuntimeEnvironment.getApplication();
        DatabaseReference feed = signedInFeedOfOneItem(context);
        PaginatedFeedViewDbHelper.Companion.addFeedChildEventListener(context, 10, 0L, false);
        // A second page attached with a later start value; removal must detach this listener too.
        PaginatedFeedViewDbHelper.Companion.addFeedChildEventListener(context, 10, 1_700_000_000_001L, false);
        shadowOf(Looper.getMainLooper()).idle();
        PaginatedFeedViewDbHelper.Companion.removeDbCallBackListener();

        // The recording callback is set only after the removal, so any event heard below comes
        // from a listener left attached.
        java.util.List<String> heard = hearFeedEvents();
        // Changing consumedAt would raise a changed event on any listener still attached.
        feed.child("n1").child("consumedAt").setValue(5L);
        shadowOf(Looper.getMainLooper()).idle();
        // Removed again so that, if the check fails, no listener leaks into later tests.
        PaginatedFeedViewDbHelper.Companion.removeDbCallBackListener();

        assertTrue(heard.toString(), heard.isEmpty());
    }

    /** The signed-in user's feed, holding one item n1. */
    private static DatabaseReference signedInFeedOfOneItem(Application context) {
        com.renrirel.knownuggetssdk.views.KnowBackend.signedIn();
        // Goes through the helper's getFeedReference, so the write lands in the database the
        // helper listens on.
        DatabaseReference feed = PaginatedFeedViewDbHelper.Companion.getFeedReference(context).child("feed").child("u1");
        feed.child("n1").setValue(map("author", "a1", "createdAt", 1_700_000_000_000L));
        return feed;
    }

    /** Sets the helper's callback to one that records each event as "added/changed/deleted key". */
    private static java.util.List<String> hearFeedEvents() {
        java.util.List<String> heard = new java.util.ArrayList<>();
        // Each event's key is prefixed with its kind, so the asserts can compare plain string
        // lists.
        PaginatedFeedViewDbHelper.Companion.setDbCallBackListener(new PaginatedFeedViewDbCallback() {
            @Override public void onFeedDataAdded(com.renrirel.knownuggetssdk.modelClasses.FeedItem item) { heard.add("added " + item.getKey()); }
            @Override public void onFeedDataChanged(com.renrirel.knownuggetssdk.modelClasses.FeedItem item) { heard.add("changed " + item.getKey()); }
            @Override public void onFeedDataDeleted(com.renrirel.knownuggetssdk.modelClasses.FeedItem item) { heard.add("deleted " + item.getKey()); }
        });
        return heard;
    }
}
