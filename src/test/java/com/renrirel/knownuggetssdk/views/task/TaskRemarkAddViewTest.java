/*
 * Robolectric tests drive the task remark editor inside a small activity that implements its
 * listener. The activity is opened with an intent carrying user, nugget, optional task title and
 * index extras. Each test signs in through KnowBackend, seeds progress under taskProgress/<nugget
 * key>/<uid>/<index>, builds the editor view, clicks its buttons and calls KnowBackend.idle before
 * reading the database back with KnData. The first test opens a NuggetView on the same nugget
 * before the editor, so its task detail's remark count and list can be checked after the save.
 */
package com.renrirel.knownuggetssdk.views.task;

import static com.renrirel.knownuggetssdk.views.KnowBackend.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.Payload;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.testing.KnData;
import com.renrirel.knownuggetssdk.views.KnowBackend;
import com.renrirel.knownuggetssdk.views.nugget.NuggetView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Map;

/** Adding a remark to a task (no screen of the program hosts the editor) while the task's detail is open. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskRemarkAddViewTest {

    /**
     * Runs after every test, whether it passed or failed, handing the application to KnData.stop.
     */
    @After
    public void forgetDatabase() {
        KnData.stop(RuntimeEnvironment.getApplication());
    }

    /** A screen hosting the remark editor: it closes when the remark is saved. */
    public static class RemarkAddHost extends AppCompatActivity implements TaskRemarkAddView.TaskRemarkAddListener {
        /**
         * Both buttons end the activity, so isFinishing tells a test whether the editor passed the
         * click on: true after a saved remark, false after an empty one.
         */
        @Override
        public void onSaveBtnClicked() {
            finish();
        }

        @Override
        public void onCancelBtnClicked() {
            finish();
        }
    }

    /** The typed remark is stored under the task, the editor closes and the open task detail lists it. */
    @Test
    public void savedRemarkReachesTheTaskAndItsRemarkList() {
        DatabaseReference db = KnowBackend.signedIn();
        // The signed-in user's profile, with its organization, is written before any view is
        // built.
        db.child("users").child(KnowBackend.UID).setValue(map("firstName", "Ravi", "lastName", "Kumar", "organization", KnowBackend.ORG));
        // Path taskProgress/t7/<uid>/0: nugget key, signed-in user and the task index that the
        // intent's index extra of 0 points at.
        DatabaseReference task = db.child("taskProgress").child("t7").child(KnowBackend.UID).child("0");
        // One remark already exists, so after the save the list should hold two and the tab label
        // end in (2).
        task.child("historyRemarks").push().setValue(map("progress", "50", "remarks", "Tyres checked", "createdAt", 1L));
        Payload payload = new Payload();
        // The single task title matches the taskTitle extra sent to the editor.
        payload.setTasks(Arrays.asList("Check tyres"));
        Nugget nugget = new Nugget();
        nugget.setKey("t7");
        nugget.setName("Vehicle check");
        nugget.setType("tasklist");
        nugget.setPayload(payload);

        // The detail opens before the editor, on a plain activity, and idle lets it load the one
        // seeded remark before anything is written.
        AppCompatActivity detailScreen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NuggetView nuggetView = new NuggetView(detailScreen);
        detailScreen.setContentView(nuggetView);
        nuggetView.initialize(nugget, false, false, detailScreen);
        KnowBackend.idle();
        TaskDetailView detail = nuggetView.getTaskDetailView();

        // The nugget key t7 and index 0 select the same progress node seeded above.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RemarkAddHost.class)
                .putExtra("user", new User()).putExtra("nugget", nugget).putExtra("taskTitle", "Check tyres").putExtra("index", 0);
        RemarkAddHost editor = Robolectric.buildActivity(RemarkAddHost.class, open).setup().get();
        TaskRemarkAddView view = new TaskRemarkAddView(editor, null);
        editor.setContentView(view);
        // Text is typed, then save is clicked, then idle lets the write and the open detail's
        // update run before the asserts.
        view.remarkEditText.setText("Front left tyre replaced");
        view.saveButton.performClick();
        KnowBackend.idle();

        // The new remark lands both in the task's remark field and as a pushed entry under
        // historyRemarks; push keys are not known in advance, so the history is searched through
        // its map string.
        assertEquals("Front left tyre replaced", KnData.read(task.child("remark")));
        @SuppressWarnings("unchecked")
        Map<String, Object> history = (Map<String, Object>) KnData.read(task.child("historyRemarks"));
        assertTrue(history.toString(), history.toString().contains("remarks=Front left tyre replaced"));
        assertTrue(editor.isFinishing());

        // Tab 0 holds the remarks; its tvTabName text ends with the count in brackets, 1 seeded
        // plus 1 saved.
        TextView remarksTab = detail.tabLayout.getTabAt(0).getCustomView().findViewById(ViewIds.tvTabName);
        assertTrue(remarksTab.getText().toString(), remarksTab.getText().toString().endsWith("(2)"));
        // Page 0 of the pager is the remarks list; index 0 is expected to be the remark just
        // saved, not the seeded one with createdAt 1.
        TaskRemarksListView remarksPage = (TaskRemarksListView) detail.viewPager.getChildAt(0);
        assertEquals(2, remarksPage.remarksAdapter.getItemCount());
        assertEquals("Front left tyre replaced", remarksPage.remarksAdapter.remarks.get(0).getRemarks());
    }

    /** Saving with no remark typed writes nothing and keeps the editor open. */
    @Test
    public void emptyRemarkIsNotSaved() {
        // Same data shape under key t8, but with no taskTitle extra and no text typed before save.
        DatabaseReference task = KnowBackend.signedIn().child("taskProgress").child("t8").child(KnowBackend.UID).child("0");
        task.child("historyRemarks").push().setValue(map("progress", "50", "remarks", "Tyres checked", "createdAt", 1L));
        Nugget nugget = new Nugget();
        nugget.setKey("t8");
        nugget.setType("tasklist");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RemarkAddHost.class)
                .putExtra("user", new User()).putExtra("nugget", nugget).putExtra("index", 0);
        RemarkAddHost editor = Robolectric.buildActivity(RemarkAddHost.class, open).setup().get();
        TaskRemarkAddView view = new TaskRemarkAddView(editor, null);
        editor.setContentView(view);
        view.saveButton.performClick();
        KnowBackend.idle();

        // History still holds only the seeded entry, remark stays unset and the editor is not
        // finishing, so no save reached the listener.
        assertEquals(1, ((Map<?, ?>) KnData.read(task.child("historyRemarks"))).size());
        assertEquals(null, KnData.read(task.child("remark")));
        assertTrue(!editor.isFinishing());
    }

    /** The camera gets a content URI of the app's file provider and writes the photo into the file the editor lists. */
    @Test
    public void cameraWritesThePhotoThroughTheFileProvider() throws Exception {
        KnowBackend.signedIn();
        Nugget nugget = new Nugget();
        nugget.setKey("t9");
        // The shared task list type also opens the editor with an image button.
        nugget.setType("tasklist_shared");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RemarkAddHost.class)
                .putExtra("user", new User()).putExtra("nugget", nugget).putExtra("index", 0);
        RemarkAddHost editor = Robolectric.buildActivity(RemarkAddHost.class, open).setup().get();
        TaskRemarkAddView view = new TaskRemarkAddView(editor, null);
        editor.setContentView(view);
        view.selectImageButton.performClick();

        // cameraWritesOneByte writes through the capture request the click started; one byte in
        // captureFile shows the URI handed out leads to that file.
        KnowBackend.cameraWritesOneByte(editor);
        assertEquals(1, view.captureFile.length());
        KnowBackend.idle();
    }
}
