/*
 * Checks the route from NuggetActivity to IssueActivity for an incident nugget, and what the issue
 * screen then shows. The test seeds one remark update in the secondary database under the
 * signed-in organization. It starts NuggetActivity with the nugget extra, takes the intent that
 * activity starts, and builds IssueActivity from that same intent so the extras carry over. After
 * KnowBackend.idle and a layout pass, it checks the title, the status label and the timeline
 * texts.
 */
package com.renrirel.knownuggetssdk.views.issue;

import static com.renrirel.knownuggetssdk.views.KnowBackend.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.nugget.NuggetActivity;
import com.renrirel.knownuggetssdk.activities.nuggetDetail.IssueActivity;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.views.KnowBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IssueViewTest {

    /** An incident opened from the nugget screen goes to the issue screen, which shows its details and its timeline from the database. */
    @Test
    public void incidentShowsDetailsAndTimeline() {
        Application context = RuntimeEnvironment.getApplication();
        KnowBackend.signedIn();
        // The timeline is read from the secondary database URL under issues/progress/i1/updates;
        // payload is a list whose first map carries the remark text under "value".
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context))
                .getReference().child("clientOrganizations").child(KnowBackend.ORG).child("issues").child("progress")
                .child("i1").child("updates").child("k1").setValue(map("timestamp", 1_700_000_000_000L, "key", "k1",
                        "name", "Asha", "type", "remark", "userID", "u2", "payload", Arrays.asList(map("value", "Tyre fixed"))));
        Nugget issue = new Nugget();
        issue.setKey("i1");
        issue.setName("Flat tyre");
        // With this type, NuggetActivity starts IssueActivity instead of showing the nugget
        // itself.
        issue.setType("incident-text-only");
        issue.setStatus("open");
        issue.setIncidentType("Vehicle");
        issue.setAuthor("u2");

        NuggetActivity nuggetScreen = Robolectric.buildActivity(NuggetActivity.class,
                new Intent(context, NuggetActivity.class).putExtra("nugget", issue)).setup().get();
        // getNextStartedActivity returns the intent NuggetActivity passed to startActivity during
        // setup, and the next assert shows it finished itself afterwards.
        Intent open = shadowOf(nuggetScreen).getNextStartedActivity();
        assertEquals(IssueActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(nuggetScreen.isFinishing());

        IssueActivity screen = Robolectric.buildActivity(IssueActivity.class, open).setup().get();
        KnowBackend.idle();
        assertEquals("Flat tyre", ((TextView) screen.findViewById(ViewIds.tvIssueTitle)).getText().toString());
        // The stored status "open" is shown capitalised as "Open".
        assertEquals("Open", ((TextView) screen.findViewById(ViewIds.tvIssueStatus)).getText().toString());
        KnowBackend.layOut(screen.issueView);
        List<String> shown = KnowBackend.texts(screen.issueView);
        // A remark row reads as the author's name followed by the added_a_remark string.
        // containsAll ignores order and any other texts, and shown.toString() prints every text on
        // failure.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Asha " + context.getString(StringResources.added_a_remark), "Tyre fixed")));
    }
}
