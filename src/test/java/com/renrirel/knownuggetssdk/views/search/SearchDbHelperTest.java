/*
 * Checks SearchDbHelper's search over the secondary database, whose URL comes from
 * Helper.getSecondaryDBurl. signedInWithCourses signs in and writes three nuggets there. Each test
 * then starts searches, calls idle once and reads the bolts tasks. The map form returns raw fields
 * such as "name", and the feed form returns Feed items that carry a nugget.
 */
package com.renrirel.knownuggetssdk.views.search;

import static com.renrirel.knownuggetssdk.views.KnowBackend.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.firebase.database.FirebaseDatabase;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.modelClasses.feed.Feed;
import com.renrirel.knownuggetssdk.views.KnowBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;

import bolts.Task;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchDbHelperTest {

    /** The course list's search: the request goes to the search node and the matching courses of the user's organisation come back. */
    @Test
    public void searchReturnsTheMatchingCoursesOfTheOrganisation() {
        Application context = signedInWithCourses();

        // Both "helmet" courses match by name, but c3 belongs to "other-org". Only c1 is expected:
        // one result, named "Helmet safety".
        Task<ArrayList<HashMap<String, Object>>> found = SearchDbHelper.getSearchMapResult(context, "helmet", "courses");
        KnowBackend.idle();

        // isCompleted is checked before getResult, because the task must have finished within the
        // single idle call.
        assertTrue(found.isCompleted());
        assertEquals(1, found.getResult().size());
        assertEquals("Helmet safety", found.getResult().get(0).get("name"));
    }

    /** Two searches started before the first answer comes: each caller gets its own results. */
    @Test
    public void twoSearchesInFlightEachGetTheirOwnResults() {
        Application context = signedInWithCourses();

        // Four tasks are open at once, two words in two result forms. Each must complete with its
        // own word's course, so no answer may be handed to another caller.
        Task<ArrayList<HashMap<String, Object>>> helmet = SearchDbHelper.getSearchMapResult(context, "helmet", "courses");
        Task<ArrayList<HashMap<String, Object>>> night = SearchDbHelper.getSearchMapResult(context, "night", "courses");
        Task<ArrayList<Feed>> helmetFeeds = SearchDbHelper.getSearchResult(context, "helmet", "courses");
        Task<ArrayList<Feed>> nightFeeds = SearchDbHelper.getSearchResult(context, "night", "courses");
        KnowBackend.idle();

        assertEquals("Helmet safety", helmet.getResult().get(0).get("name"));
        assertEquals("Night riding", night.getResult().get(0).get("name"));
        assertTrue(helmetFeeds.isCompleted());
        assertEquals("Helmet safety", helmetFeeds.getResult().get(0).getNugget().getName());
        assertEquals("Night riding", nightFeeds.getResult().get(0).getNugget().getName());
    }

    /**
     * Writes c1 and c2 in the user's organisation and c3 in another. c3 shares the word "helmet"
     * with c1, which is what exercises the organisation filter.
     */
    private static Application signedInWithCourses() {
        Application context = RuntimeEnvironment.getApplication();
        KnowBackend.signedIn();
        FirebaseDatabase secondary = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context),
                Helper.getSecondaryDBurl(context));
        secondary.getReference().child("nuggets").child("c1").setValue(map("name", "Helmet safety", "organization", KnowBackend.ORG));
        secondary.getReference().child("nuggets").child("c2").setValue(map("name", "Night riding", "organization", KnowBackend.ORG));
        secondary.getReference().child("nuggets").child("c3").setValue(map("name", "Helmet care", "organization", "other-org"));
        return context;
    }
}
