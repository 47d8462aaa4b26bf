package adapters;

import static com.renrirel.knownuggetssdk.views.KnowBackend.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.nugget.NuggetActivity;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.views.KnowBackend;
import com.renrirel.knownuggetssdk.views.task.CompletedIssuesView;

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
public class IssueAdapterTest {

    /** The user's completed tasks (nuggets and their authors from the database, one an incident) fill the list; search narrows it; a tap opens the task. */
    @Test
    public void completedTasksListShowsSearchesAndOpens() {
        Application context = RuntimeEnvironment.getApplication();
        DatabaseReference db = KnowBackend.signedIn();
        // The tasks and completions live under this organization node of the secondary database,
        // not the main one that db points at.
        DatabaseReference org = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context),
                Helper.getSecondaryDBurl(context)).getReference().child("clientOrganizations").child(KnowBackend.ORG);
        db.child("clientOrganizations").child(KnowBackend.ORG).child("users").child("u2")
                .setValue(map("firstName", "Asha", "lastName", "Rao", "organization", KnowBackend.ORG));
        for (String[] task : new String[][] {{"t1", "Fix the bag"}, {"t2", "Return the jacket"}}) {
            org.child("nuggets").child("tasklist").child(task[0]).setValue(map("name", task[1], "author", "u2",
                    "createdAt", 1_700_000_000_000L, "organization", KnowBackend.ORG, "type", "task"));
        }
        // Only t1 carries an incident type, so "Damaged bag" can appear only through t1's row.
        org.child("nuggets").child("tasklist").child("t1").child("incidentType").setValue("Damaged bag");
        // Completions are keyed by task id under the user's id; with u1 and two entries, the list
        // should hold two rows.
        org.child("completedTasks").child(KnowBackend.UID).setValue(map(
                "t1", map("author", "u2", "refreshedAt", 1L, "consumedAt", 2L),
                "t2", map("author", "u2", "refreshedAt", 1L, "consumedAt", 1L)));

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CompletedIssuesView view = new CompletedIssuesView(host);
        host.setContentView(view);
        // Runs the database callbacks queued on the main looper, so the view has its data before
        // it is checked.
        KnowBackend.idle();
        // Without a measure and layout pass the RecyclerView binds no rows, and texts would find
        // none.
        KnowBackend.layOut(view);

        assertEquals(2, view.adapter.getItemCount());
        List<String> shown = KnowBackend.texts(view.recyclerView);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Fix the bag", "Damaged bag", "Return the jacket")));

        ((EditText) view.findViewById(ViewIds.etSearch)).setText("jacket");
        // Lets any work the search text queued on the main looper finish before the count is read.
        KnowBackend.idle();
        // Of "Fix the bag" and "Return the jacket", only the second contains "jacket".
        assertEquals(1, view.adapter.getItemCount());
        view.openNugget(view.adapter.getItem(0));
        // Robolectric records the started intent instead of launching the screen.
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(NuggetActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Return the jacket", ((Nugget) open.getSerializableExtra("nugget")).getName());
    }
}
