package com.renrirel.knownuggetssdk.views.search;

import static com.renrirel.knownuggetssdk.views.KnowBackend.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.firebase.database.FirebaseDatabase;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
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
        Application context = RuntimeEnvironment.getApplication();
        KnowBackend.signedIn();
        FirebaseDatabase secondary = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context),
                Helper.getSecondaryDBurl(context));
        secondary.getReference().child("nuggets").child("c1").setValue(map("name", "Helmet safety", "organization", KnowBackend.ORG));
        secondary.getReference().child("nuggets").child("c2").setValue(map("name", "Night riding", "organization", KnowBackend.ORG));
        secondary.getReference().child("nuggets").child("c3").setValue(map("name", "Helmet care", "organization", "other-org"));

        Task<ArrayList<HashMap<String, Object>>> found = SearchDbHelper.getSearchMapResult(context, "helmet", "courses");
        KnowBackend.idle();

        assertTrue(found.isCompleted());
        assertEquals(1, found.getResult().size());
        assertEquals("Helmet safety", found.getResult().get(0).get("name"));
    }
}
