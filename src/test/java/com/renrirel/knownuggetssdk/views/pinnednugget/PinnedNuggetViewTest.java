/*
 * Checks that the feed screen puts the user's pinned nuggets in its first row. Feed and pinned
 * entries are written to the database resolved for "feed", and the nugget bodies go to the
 * signed-in database. The feed view is then built in a host screen and laid out, and its row 0 is
 * read as a PinnedNuggetView.
 */
package com.renrirel.knownuggetssdk.views.pinnednugget;

import static com.renrirel.knownuggetssdk.views.KnowBackend.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.views.KnowBackend;
import com.renrirel.knownuggetssdk.views.feed.PaginatedFeedView;
import com.renrirel.knownuggetssdk.views.feed.PaginatedFeedViewTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.database.DatabaseConnector;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinnedNuggetViewTest {

    /** The feed's first row is the pinned strip, which shows the nuggets pinned for the user. */
    @Test
    public void feedShowsThePinnedNuggetAboveItsItems() {
        Application context = RuntimeEnvironment.getApplication();
        DatabaseReference db = KnowBackend.signedIn();
        // Feed entries go to a separate database. It is found through the SDK's app and the URL
        // that DatabaseConnector resolves for the "feed" key, while the names the rows show come
        // from the signed-in database written below.
        DatabaseReference feed = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context),
                DatabaseConnector.INSTANCE.resolveDbUrl(context, "feed")).getReference();
        feed.child("feed").child(KnowBackend.UID).child("n1").setValue(map("author", "a1", "createdAt", 2L));
        // p1 is the only pinned entry, and n1 sits only in the plain feed. A strip that also held
        // n1 would fail the size check of 1.
        feed.child("pinnedNuggets").child(KnowBackend.UID).child("p1").setValue(map("author", "a1", "createdAt", 1L, "pinnedAt", 5L));
        db.child("nuggets").child("n1").setValue(map("name", "Wear your helmet", "author", "a1", "createdAt", 2L,
                "organization", KnowBackend.ORG, "type", "text-only"));
        db.child("nuggets").child("p1").setValue(map("name", "Monsoon riding rules", "author", "a1", "createdAt", 1L,
                "organization", KnowBackend.ORG, "type", "text-only"));

        PaginatedFeedViewTest.FeedHost host = Robolectric.buildActivity(PaginatedFeedViewTest.FeedHost.class).setup().get();
        PaginatedFeedView view = new PaginatedFeedView(host);
        host.setContentView(view);
        // The view is laid out between two idle calls, so row 0 is a child of the recycler view by
        // the time it is read and cast.
        KnowBackend.idle();
        KnowBackend.layOut(view);
        KnowBackend.idle();

        PinnedNuggetView pinned = (PinnedNuggetView) view.recyclerView.getChildAt(0);
        assertEquals(1, pinned.feedItems.size());
        assertEquals("Monsoon riding rules", pinned.feedItems.get(0).getNugget().getName());
        KnowBackend.layOut(pinned);
        assertTrue(KnowBackend.texts(pinned).toString(), KnowBackend.texts(pinned).contains("Monsoon riding rules"));
    }
}
