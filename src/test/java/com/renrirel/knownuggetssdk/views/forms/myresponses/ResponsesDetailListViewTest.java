/*
 * Tests that ResponsesFormsListActivity, opened with a UserForm extra, lists the user's submitted
 * responses from Lookups/<uid>/submittedResponses/<formId>. They also check that a response opens
 * in FormViewActivity for editing: once by a real row click and once by calling
 * ResponsesDetailRowClickListener directly. Both tests use the same seeded screen and the same
 * intent checks, which read the intent started for a result. Each test moves the main looper clock
 * on two seconds before tapping.
 */
package com.renrirel.knownuggetssdk.views.forms.myresponses;

import static com.renrirel.knownuggetssdk.views.KnowBackend.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.form.FormViewActivity;
import com.renrirel.knownuggetssdk.activities.form.ResponsesFormsListActivity;
import com.renrirel.knownuggetssdk.modelClasses.forms.UserForm;
import com.renrirel.knownuggetssdk.views.KnowBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResponsesDetailListViewTest {

    /** The user's submitted responses to a form are listed from the database; one opens in the form screen for editing. */
    @Test
    public void submittedResponsesListAndOpenForEditing() {
        ResponsesFormsListActivity screen = submittedResponsesScreen();
        RecyclerView list = screen.findViewById(ViewIds.rvList);
        // layOut binds the rows, so their texts can be read and a child view exists to click.
        KnowBackend.layOut(list);

        assertEquals(1, list.getAdapter().getItemCount());
        List<String> shown = KnowBackend.texts(list);
        // The collected texts are the failure message, so a failed check shows what the row
        // displayed.
        assertTrue(shown.toString(), shown.contains("Ravi Kumar"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // a tap within 1 s of start is taken as a double tap
        // With one item, the first laid-out child is the row for position 0.
        View row = list.getChildAt(0);
        row.performClick();
        assertOpenedForEditing(screen);
    }

    /** A tap reported by the row click listener also opens the response in the form screen for editing. */
    @Test
    public void aResponseRowTapOpensItForEditing() {
        ResponsesFormsListActivity screen = submittedResponsesScreen();
        ResponsesDetailRowClickListener rowClicks = new ResponsesDetailRowClickListener();
        // Reaches the ResponsesDetailListView as the first child of the first child of the content
        // frame. This depends on the activity's layout putting the list there.
        rowClicks.listView = (ResponsesDetailListView) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Position 0 is the only response, r1.
        rowClicks.onClick(rowClicks.listView, 0);
        assertOpenedForEditing(screen);
    }

    /** The responses screen of a form with one submitted response. */
    private static ResponsesFormsListActivity submittedResponsesScreen() {
        Application context = RuntimeEnvironment.getApplication();
        KnowBackend.signedIn();
        // One response, r1, under f1, with createdAt in epoch milliseconds and userId set to the
        // signed-in user.
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context))
                .getReference().child("clientOrganizations").child(KnowBackend.ORG).child("forms").child("Lookups")
                .child(KnowBackend.UID).child("submittedResponses").child("f1").child("r1")
                .setValue(map("createdAt", 1_700_000_000_000L, "userName", "Ravi Kumar", "userId", KnowBackend.UID, "status", "submitted"));
        UserForm form = new UserForm();
        form.setKey("f1");
        form.setName("Daily check");

        // The form travels as the "user_form" extra; its key, f1, matches the node the response
        // was written under.
        ResponsesFormsListActivity screen = Robolectric.buildActivity(ResponsesFormsListActivity.class,
                new Intent(context, ResponsesFormsListActivity.class).putExtra("user_form", form)).setup().get();
        KnowBackend.idle();
        return screen;
    }

    /** The screen started the form screen on the submitted response, for editing. */
    private static void assertOpenedForEditing(ResponsesFormsListActivity screen) {
        // Robolectric returns null when nothing was started for a result, so reading .intent then
        // fails the test.
        Intent edit = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(FormViewActivity.class.getName(), edit.getComponent().getClassName());
        // is_edit defaults to false here, so only an explicit true passes.
        assertTrue(edit.getBooleanExtra("is_edit", false));
        assertEquals("f1", edit.getStringExtra("form_id"));
        assertEquals("r1", edit.getStringExtra("editedFormResponseKey"));
    }
}
