package com.renrirel.knownuggetssdk.views.search;

import static com.renrirel.knownuggetssdk.views.KnowBackend.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.nugget.MediaNuggetActivity;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.testing.KnData;
import com.renrirel.knownuggetssdk.views.KnowBackend;
import com.renrirel.knownuggetssdk.views.feed.PaginatedFeedView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchViewTest {

    /** Forgets the SDK's app and its database, so that live listeners of this test's screens hear no later test. */
    @After
    public void forgetDatabase() {
        KnData.stop(RuntimeEnvironment.getApplication());
    }

    /** A screen hosting the search (no screen in the program hosts it); the results' feed rows need the feed's listener too. */
    public static class SearchHost extends AppCompatActivity
            implements SearchView.OnSearchInteractionListener, PaginatedFeedView.OnFeedInteractionListener {
        @Override
        public void searchNuggetSelected(Nugget nugget, User author) {
        }

        @Override
        public void nuggetSelected(Nugget nugget, boolean isBookmarked, boolean isLiked) {
        }

        @Override
        public void nuggetLoaded() {
        }
    }

    /** A word with no hits says so; a matching word lists the organisation's nugget, which opens by its type. */
    @Test
    public void searchSaysNoResultsOrListsTheHits() {
        signedInWithHelmetNugget();
        Helper.resolve(RuntimeEnvironment.getApplication(), KnowBackend.UID);
        KnowBackend.idle();

        SearchHost host = Robolectric.buildActivity(SearchHost.class).setup().get();
        SearchView view = new SearchView(host, null);
        host.setContentView(view);
        view.searchInput.setText("zebra");
        view.findViewById(ViewIds.searchSubmit).performClick();
        KnowBackend.idle();
        assertTrue(view.indicatorText.getText().toString(), view.indicatorText.getText().toString().contains("No Results"));

        view.searchInput.setText("helmet");
        view.findViewById(ViewIds.searchSubmit).performClick();
        KnowBackend.idle();
        KnowBackend.layOut(view);
        assertEquals(View.VISIBLE, view.resultList.getVisibility());
        assertEquals("Helmet basics", view.feedItems.get(0).getNugget().getName());
        view.resultList.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(MediaNuggetActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("TXT", opened.getStringExtra("type"));
    }

    /** With the user's profile not read through Helper.resolve (no cache), a matching word still lists the nugget. */
    @Test
    public void hitsAreListedWithoutTheCachedProfile() {
        signedInWithHelmetNugget();
        Helper.cacheEnabled = false;

        SearchHost host = Robolectric.buildActivity(SearchHost.class).setup().get();
        SearchView view = new SearchView(host, null);
        host.setContentView(view);
        view.searchInput.setText("helmet");
        view.findViewById(ViewIds.searchSubmit).performClick();
        KnowBackend.idle();
        assertEquals(View.VISIBLE, view.resultList.getVisibility());
        assertEquals("Helmet basics", view.feedItems.get(0).getNugget().getName());
    }

    /** Signs in a user of the organisation that holds the text nugget n1 by author a1. */
    private static void signedInWithHelmetNugget() {
        DatabaseReference db = KnowBackend.signedIn();
        db.child("users").child(KnowBackend.UID).setValue(map("firstName", "Ravi", "organization", KnowBackend.ORG));
        db.child("users").child("a1").setValue(map("firstName", "Asha", "lastName", "Rao"));
        db.child("nuggets").child("n1").setValue(map("name", "Helmet basics", "type", "text-only", "author", "a1",
                "organization", KnowBackend.ORG, "createdAt", 1L));
    }
}
