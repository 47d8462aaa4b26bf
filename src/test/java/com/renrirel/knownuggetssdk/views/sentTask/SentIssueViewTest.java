/*
 * Checks the sent task lists tab, SentIssueView, which reads task lists from the secondary
 * database under clientOrganizations, the organisation, nuggets and tasklist. Each test writes the
 * user's profile to the signed-in database and task lists to that node. It then builds the view in
 * a host, idles, lays it out and acts on rows of the rvFeed recycler view. The first test checks
 * which rows are listed and what a tap opens. The second uses SentHost to record, in order, what
 * the view reports to its listener.
 */
package com.renrirel.knownuggetssdk.views.sentTask;

import static com.renrirel.knownuggetssdk.views.KnowBackend.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.nugget.NuggetActivity;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.modelClasses.feed.Feed;
import com.renrirel.knownuggetssdk.testing.KnData;
import com.renrirel.knownuggetssdk.views.KnowBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SentIssueViewTest {

    /** Forgets the SDK's app and its database, so that live listeners of this test's screens hear no later test. */
    @After
    public void forgetDatabase() {
        KnData.stop(RuntimeEnvironment.getApplication());
    }

    /** The task lists the user sent (a tab no screen hosts) are listed with their author; a tap opens the task list. */
    @Test
    public void sentTaskListsAreListedAndOpen() {
        Application app = RuntimeEnvironment.getApplication();
        DatabaseReference db = KnowBackend.signedIn();
        // The profile sets the user's organisation to KnowBackend.ORG, the same key the task lists
        // below are filed under.
        db.child("users").child(KnowBackend.UID).setValue(map("firstName", "Ravi", "lastName", "Kumar", "organization", KnowBackend.ORG));
        DatabaseReference sent = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(app), Helper.getSecondaryDBurl(app))
                .getReference().child("clientOrganizations").child(KnowBackend.ORG).child("nuggets").child("tasklist");
        // t1 is authored by the signed-in user and t2 by a9, both in the same organisation. Only
        // t1 is expected on screen, so the author decides which rows appear, not the organisation
        // alone.
        sent.child("t1").setValue(map("name", "Stock the van", "type", "tasklist", "author", KnowBackend.UID,
                "createdAt", 5L, "organization", KnowBackend.ORG, "classificationType", "tasklist"));
        sent.child("t2").setValue(map("name", "Not mine", "type", "tasklist", "author", "a9",
                "createdAt", 6L, "organization", KnowBackend.ORG, "classificationType", "tasklist"));

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SentIssueView view = new SentIssueView(host);
        host.setContentView(view);
        KnowBackend.idle();
        KnowBackend.layOut(view);

        RecyclerView list = view.findViewById(ViewIds.rvFeed);
        List<String> shown = KnowBackend.texts(list);
        assertTrue(shown.toString(), shown.contains("Stock the van"));
        assertTrue(shown.toString(), !shown.contains("Not mine"));
        // Row 0 is t1, the only row shown. Its tap must start NuggetActivity, which is read from
        // the host's next started activity.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(NuggetActivity.class.getName(), opened.getComponent().getClassName());
    }

    /** A screen hosting the sent tab that hears what it reports. */
    public static class SentHost extends AppCompatActivity implements SentIssueView.OnFeedInteractionListener {
        /**
         * Reports in the order the view makes them: "loaded" for nuggetLoaded, and "share " plus
         * the nugget's name for onShareClicked.
         */
        final List<String> heard = new ArrayList<>();
        /**
         * The other callbacks are left empty, so only loads and shares land in heard.
         */
        @Override public void nuggetSelected(String s, Nugget n, User author, boolean fav, boolean liked, String type) { }
        @Override public void onShareClicked(Feed f, int position, boolean hasIncident) { heard.add("share " + f.getNugget().getName()); }
        @Override public void nuggetLoaded() { heard.add("loaded"); }
        @Override public void hideFab() { }
        @Override public void showFab() { }
    }

    /** The host hears each loaded task list, and share chosen in a row's options reaches it. */
    @Test
    public void shareInTheOptionsReachesTheHost() {
        Application app = RuntimeEnvironment.getApplication();
        // Here signedIn's reference is used only to write the profile; the task list itself goes
        // to the secondary database.
        KnowBackend.signedIn().child("users").child(KnowBackend.UID).setValue(map("firstName", "Ravi", "organization", KnowBackend.ORG));
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(app), Helper.getSecondaryDBurl(app)).getReference()
                .child("clientOrganizations").child(KnowBackend.ORG).child("nuggets").child("tasklist").child("t1")
                .setValue(map("name", "Stock the van", "type", "tasklist", "author", KnowBackend.UID,
                        "createdAt", 5L, "organization", KnowBackend.ORG, "classificationType", "tasklist"));

        SentHost host = Robolectric.buildActivity(SentHost.class).setup().get();
        SentIssueView view = new SentIssueView(host);
        host.setContentView(view);
        KnowBackend.idle();
        KnowBackend.layOut(view);
        RecyclerView list = view.findViewById(ViewIds.rvFeed);
        // A long click opens the row's options dialog. Clicking its share layout must call
        // onShareClicked with the row's Feed.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.share_nugget_layout).performClick();

        // Expects exactly one load followed by one share. A second load report, or a share before
        // the load, fails the list comparison.
        assertEquals(List.of("loaded", "share Stock the van"), host.heard);
    }
}
