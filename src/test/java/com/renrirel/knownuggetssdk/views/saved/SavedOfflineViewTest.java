package com.renrirel.knownuggetssdk.views.saved;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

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
public class SavedOfflineViewTest {

    /** Forgets the SDK's app and its database, so that live listeners of this test's screens hear no later test. */
    @After
    public void forgetDatabase() {
        KnData.stop(RuntimeEnvironment.getApplication());
    }

    /** A screen hosting the saved list (no screen in the program hosts it). */
    public static class SavedHost extends AppCompatActivity implements SavedOfflineView.OnFeedInteractionListener {
        final List<Nugget> selected = new ArrayList<>();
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

    /** With nothing saved on the device the list opens empty and says so, and the host hears it has loaded. */
    @Test
    public void nothingSavedShowsTheEmptyList() {
        KnowBackend.signedIn();
        SavedHost host = Robolectric.buildActivity(SavedHost.class).setup().get();
        SavedOfflineView view = new SavedOfflineView(host);
        host.setContentView(view);
        KnowBackend.idle();

        assertEquals(1, host.loads);
        assertEquals(View.VISIBLE, view.emptyView.getVisibility());
        assertEquals(View.GONE, view.listView.getVisibility());
        assertEquals(View.GONE, view.progressBar.getVisibility());
    }
}
