package com.renrirel.knownuggetssdk.views.nugget;

import static com.renrirel.knownuggetssdk.views.KnowBackend.map;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;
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

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyNuggetViewTest {

    /** Forgets the SDK's app and its database, so that live listeners of this test's screens hear no later test. */
    @After
    public void forgetDatabase() {
        KnData.stop(RuntimeEnvironment.getApplication());
    }

    /** A screen hosting the user's own nuggets (no screen in the program hosts it). */
    public static class MyNuggetsHost extends AppCompatActivity implements MyNuggetView.OnFeedInteractionListener {
        final List<Nugget> selected = new ArrayList<>();

        @Override
        public void nuggetSelected(Nugget nugget, User author, boolean isFav, boolean isLiked) {
            selected.add(nugget);
        }

        @Override
        public void nuggetLoaded() {
        }
    }

    /** The user's own nuggets list opens on the ListView feed layout; a user who wrote none gets an empty list. */
    @Test
    public void ownNuggetsListOpensEmptyForANewUser() {
        DatabaseReference db = KnowBackend.signedIn();
        db.child("nuggets").child("n2").setValue(map("name", "Someone else's", "type", "text-only", "author", "a9",
                "createdAt", 1L, "organization", KnowBackend.ORG));

        MyNuggetsHost host = Robolectric.buildActivity(MyNuggetsHost.class).setup().get();
        MyNuggetView view = new MyNuggetView(host, null);
        host.setContentView(view);
        KnowBackend.idle();

        assertEquals(0, view.feedListItems.size());
        assertEquals(android.view.View.GONE, view.progressBar.getVisibility());
    }
}
