/*
 * Robolectric tests for task views built by hand in plain activities or in small hosts that
 * implement their listeners. A test signs in through KnowBackend, writes the progress it needs
 * under taskProgress/<key>/<uid>, builds a nugget with taskList, sets up the view and calls
 * KnowBackend.idle before asserting on the view's fields, the host's state or values read back
 * with KnData. The hosts count or store what the remark editor and the task creation view report
 * back.
 */
package com.renrirel.knownuggetssdk.views.task;

import static com.renrirel.knownuggetssdk.views.KnowBackend.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;
import com.renrirel.knownuggetssdk.activities.CarouselActivity;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.Payload;
import com.renrirel.knownuggetssdk.modelClasses.TaskObject;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.testing.KnData;
import com.renrirel.knownuggetssdk.views.KnowBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The task screens that no screen of the program hosts, on data in the database stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskViewsTest {

    /** Forgets the SDK's app and its database, so that live listeners of this test's screens hear no later test. */
    @After
    public void forgetDatabase() {
        KnData.stop(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a tasklist nugget whose payload lists the titles in order; a title's position is the
     * task index used as the last segment of taskProgress paths.
     */
    private static Nugget taskList(String key, String... tasks) {
        Nugget nugget = new Nugget();
        nugget.setKey(key);
        nugget.setName("Shift start");
        nugget.setType("tasklist");
        nugget.setCreatedAt(1L);
        Payload payload = new Payload();
        payload.setTasks(new ArrayList<>(Arrays.asList(tasks)));
        nugget.setPayload(payload);
        return nugget;
    }

    /**
     * Stores a one-element list, so task 0 is Done and later tasks have no progress, then
     * initializes a TaskView with an author and waits. Example: tasks Check tyres, Fill fuel leave
     * only Fill fuel; a single task leaves none.
     */
    private static TaskView taskView(AppCompatActivity host, String key, String... tasks) {
        KnowBackend.signedIn().child("taskProgress").child(key).child(KnowBackend.UID)
                .setValue(Arrays.asList(map("status", "Done")));
        User author = new User();
        author.setFirstName("Asha");
        author.setLastName("Rao");
        TaskView view = new TaskView(host, null);
        host.setContentView(view);
        view.initialize(taskList(key, tasks), author, host);
        KnowBackend.idle();
        return view;
    }

    /** Tasks already done are dropped: the list opens on the first one left, by the author. */
    @Test
    public void taskListOpensOnTheFirstTaskNotDone() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TaskView view = taskView(host, "t1", "Check tyres", "Fill fuel");

        // taskObjects keeps only the tasks not done, here one, so no next button is needed.
        assertEquals(1, view.taskObjects.size());
        assertEquals("Fill fuel", view.taskText.getText().toString());
        assertEquals(View.GONE, view.nextButton.getVisibility());
        // The author's full name appears among the view's texts.
        assertTrue(KnowBackend.texts(view).contains("Asha Rao"));
        assertFalse(host.isFinishing());
    }

    /** The camera gets a content URI of the app's file provider and writes the photo where the view reads it. */
    @Test
    public void cameraWritesThePhotoThroughTheFileProvider() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TaskView view = taskView(host, "t6", "Check tyres", "Fill fuel");
        // The upload dialog's item at position 1 starts the camera capture.
        view.uploadButton.performClick();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);

        KnowBackend.cameraWritesOneByte(host);
        // getPath is the file the view reads the photo from; its one byte shows the capture URI
        // led there.
        assertEquals(1, new File(view.getPath()).length());
        KnowBackend.idle();
    }

    /** With every task done the list counts as completed and the screen is left. */
    @Test
    public void allTasksDoneLeavesTheScreen() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // With its only task Done nothing is left, so the view finishes the host.
        taskView(host, "t2", "Check tyres");

        assertTrue(host.isFinishing());
    }

    /** A task's progress photos fill the grid; a tap opens the carousel at that photo. */
    @Test
    public void taskImagesFillTheGridAndOpenTheCarousel() {
        // Two images under task 0 of t3, as a map keyed i1 and i2, each holding a url.
        DatabaseReference db = KnowBackend.signedIn();
        db.child("taskProgress").child("t3").child(KnowBackend.UID).child("0").child("images")
                .setValue(map("i1", map("url", "file:///a.png"), "i2", map("url", "file:///b.png")));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TaskImagesGridView view = new TaskImagesGridView(host);
        host.setContentView(view);
        TaskObject task = new TaskObject();
        // Task ID 0 and the key t3 set below select the images seeded above.
        task.setTaskID(0);
        view.setNugget(taskList("t3", "Check tyres"));
        view.setTaskObject(task);
        // Called after both setters, which give the path the images are read from.
        view.refreshImagesList();
        KnowBackend.idle();

        assertEquals(View.VISIBLE, view.imagesRecycler.getVisibility());
        assertEquals(2, view.adapter.getItemCount());
        // Tapping the second image sends all urls and its position as POS, so the carousel opens
        // on that photo.
        view.onImageClicked(view.images.get(1), 1);
        Intent carousel = shadowOf(host).getNextStartedActivity();
        assertEquals(CarouselActivity.class.getName(), carousel.getComponent().getClassName());
        assertEquals(2, carousel.getStringArrayListExtra("urls").size());
        assertEquals(1, carousel.getIntExtra("POS", -1));
    }

    /** A screen hosting the remark editor (no screen in the program hosts it). */
    public static class RemarkHost extends AppCompatActivity implements TaskRemarkView.OnSaveCancelButtonClickListener {
        /**
         * Counts save callbacks; one click should give exactly one.
         */
        int saved;

        @Override
        public void OnSaveButtonIsClicked() {
            saved++;
        }

        @Override
        public void OnCancelButtonIsClicked() {
        }
    }

    /** The remark editor shows the task's stored progress and remark, and saving writes the new ones back. */
    @Test
    public void remarkEditorShowsAndSavesTheRemark() {
        DatabaseReference progress = KnowBackend.signedIn().child("taskProgress").child("t5").child(KnowBackend.UID).child("0");
        // Progress and remark are stored as strings; once idle the editor shows them in its two
        // fields.
        progress.setValue(map("progress", "50", "remark", "Half done"));
        User author = new User();
        author.setFirstName("Asha");
        author.setLastName("Rao");
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RemarkHost.class)
                .putExtra("user", author).putExtra("nugget", taskList("t5", "Check tyres"))
                .putExtra("taskTitle", "Check tyres").putExtra("index", 0);
        RemarkHost host = Robolectric.buildActivity(RemarkHost.class, open).setup().get();
        TaskRemarkView view = new TaskRemarkView(host, null);
        host.setContentView(view);
        KnowBackend.idle();
        assertEquals("50", view.percentageEditText.getText().toString());
        assertEquals("Half done", view.remarkEditText.getText().toString());

        // Only the percentage changes; saving writes it back as the string 100 and calls the host
        // once.
        view.percentageEditText.setText("100");
        view.saveButton.performClick();
        KnowBackend.idle();
        assertEquals(1, host.saved);
        assertEquals("100", com.renrirel.knownuggetssdk.testing.KnData.read(progress.child("progress")));
    }

    /** A screen hosting task creation (no screen in the program hosts it). */
    public static class CreateHost extends AppCompatActivity implements CreateTasksView.OnTaskUploadListener {
        /**
         * Holds the nugget id the view reports after upload; the test reads the new nugget under
         * nuggets by it.
         */
        String uploaded;

        @Override
        public void taskUploaded(String nuggetId) {
            uploaded = nuggetId;
        }
    }

    /** Tasks added through the dialog are sent as a new published task list nugget. */
    @Test
    public void createdTasksAreSentAsATaskList() {
        DatabaseReference db = KnowBackend.signedIn();
        // The user record with an organization is written before the view is built.
        db.child("users").child(KnowBackend.UID).setValue(map("firstName", "Ravi", "organization", KnowBackend.ORG));
        CreateHost host = Robolectric.buildActivity(CreateHost.class).setup().get();
        CreateTasksView view = new CreateTasksView(host, null);
        host.setContentView(view);
        ((android.widget.TextView) view.findViewById(com.renrirel.knownuggetssdk.ViewIds.nugget_title)).setText("Van check");
        // addTask opens an alert dialog whose edit field takes one task title; its positive button
        // adds that task.
        view.findViewById(com.renrirel.knownuggetssdk.ViewIds.addTask).performClick();
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.EditText) dialog.findViewById(com.renrirel.knownuggetssdk.ViewIds.edit)).setText("Check tyres");
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        KnowBackend.idle();
        // ShareTasks sends the list; idle lets the write and the taskUploaded callback finish.
        view.findViewById(com.renrirel.knownuggetssdk.ViewIds.ShareTasks).performClick();
        KnowBackend.idle();

        DatabaseReference nugget = db.child("nuggets").child(host.uploaded);
        assertEquals("Van check", com.renrirel.knownuggetssdk.testing.KnData.read(nugget.child("name")));
        // The task is stored as payload/complexTasks/0/title of the new nugget, which is saved as
        // published.
        assertEquals("Check tyres", com.renrirel.knownuggetssdk.testing.KnData.read(nugget.child("payload").child("complexTasks").child("0").child("title")));
        assertEquals(true, com.renrirel.knownuggetssdk.testing.KnData.read(nugget.child("published")));
    }
}
