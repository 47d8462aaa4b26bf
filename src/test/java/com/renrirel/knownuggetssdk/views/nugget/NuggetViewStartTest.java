package com.renrirel.knownuggetssdk.views.nugget;

import static com.renrirel.knownuggetssdk.views.KnowBackend.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.Payload;
import com.renrirel.knownuggetssdk.views.KnowBackend;
import com.renrirel.knownuggetssdk.views.task.TaskDetailView;

import in.swiggy.deliveryapp.core.knowSDK.ui.KNNuggetActivity;
import in.swiggy.deliveryapp.testing.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

/** The app's nugget screen under the started app: a task list nugget shows inline with its saved progress. */
@RunWith(RobolectricTestRunner.class)
public class NuggetViewStartTest {

    @Test
    public void taskListShowsItsFirstTaskNotDoneAndResumesItsProgress() {
        AppStart.app();
        DatabaseReference db = KnowBackend.signedIn();
        db.child("users").child(KnowBackend.UID).setValue(map("firstName", "ravi", "organization", KnowBackend.ORG));
        db.child("taskProgress").child("t1").child(KnowBackend.UID).setValue(Arrays.asList(map("status", "Done"), map("status", "In Progress")));

        KNNuggetActivity screen = openTaskList("t1", "Vehicle check", "tasklist", "Check tyre pressure", "Fill fuel");

        NuggetView nuggetView = screen.findViewById(in.swiggy.deliveryapp.R.id.nuggetView);
        TaskDetailView taskView = nuggetView.getTaskDetailView();
        assertEquals(View.VISIBLE, taskView.getVisibility());
        assertEquals("Fill fuel", ((TextView) taskView.findViewById(ViewIds.tvTaskTitle)).getText().toString());
        assertEquals(View.GONE, nuggetView.quizView.getVisibility());
        assertEquals(View.VISIBLE, taskView.pauseButton.getVisibility());

        // Pausing writes the task's progress, which the status read made on opening must not hear again.
        taskView.pauseButton.performClick();
        KnowBackend.idle();
        assertEquals(View.GONE, taskView.pauseButton.getVisibility());
        assertEquals("Paused", com.renrirel.knownuggetssdk.testing.KnData.read(db.child("taskProgress").child("t1").child(KnowBackend.UID).child("1").child("status")));
    }

    /** A task list, plain or shared, whose every task is saved as done counts as completed and leaves the screen. */
    @Test
    public void taskListWithEveryTaskDoneLeavesTheScreen() {
        AppStart.app();
        DatabaseReference db = KnowBackend.signedIn();
        db.child("users").child(KnowBackend.UID).setValue(map("firstName", "ravi", "organization", KnowBackend.ORG));
        db.child("taskProgress").child("t4").child(KnowBackend.UID).setValue(Arrays.asList(map("status", "Done")));
        db.child("taskProgress").child("t5").child(KnowBackend.UID).setValue(Arrays.asList(map("status", "Done")));
        assertTrue(openTaskList("t4", "Vehicle check", "tasklist", "Check tyre pressure").isFinishing());
        assertTrue(openTaskList("t5", "Depot check", "tasklist_shared", "Check tyre pressure").isFinishing());
    }

    /** A shared task list opens on its remarks and images tabs, counting the shared remarks, with the loading overlay gone. */
    @Test
    public void sharedTaskListShowsItsTabsWithTheSharedRemarks() {
        AppStart.app();
        DatabaseReference db = KnowBackend.signedIn();
        db.child("users").child(KnowBackend.UID).setValue(map("firstName", "ravi", "organization", KnowBackend.ORG));
        db.child("sharedTaskProgress").child("t2").child("0").child("historyRemarks").push()
                .setValue(map("remark", "Tyres checked", "progress", "50", "author", KnowBackend.UID, "createdAt", 1L));

        KNNuggetActivity screen = openTaskList("t2", "Depot check", "tasklist_shared", "Check tyre pressure");

        TaskDetailView taskView = ((NuggetView) screen.findViewById(in.swiggy.deliveryapp.R.id.nuggetView)).getTaskDetailView();
        assertEquals(View.GONE, taskView.progressLayout.getVisibility());
        assertEquals(2, taskView.viewPager.getAdapter().getCount());
        TextView remarksTab = taskView.tabLayout.getTabAt(0).getCustomView().findViewById(ViewIds.tvTabName);
        assertTrue(remarksTab.getText().toString(), remarksTab.getText().toString().endsWith("(1)"));
    }

    /** The camera option hands the camera a content URI of the app's file provider, which writes where the task detail reads it. */
    @Test
    public void cameraWritesTheTaskPhotoThroughTheFileProvider() throws Exception {
        AppStart.app();
        DatabaseReference db = KnowBackend.signedIn();
        db.child("users").child(KnowBackend.UID).setValue(map("firstName", "ravi", "organization", KnowBackend.ORG));
        db.child("taskProgress").child("t3").child(KnowBackend.UID).setValue(Arrays.asList(map("status", "In Progress")));
        KNNuggetActivity screen = openTaskList("t3", "Vehicle check", "tasklist", "Check tyre pressure");

        TaskDetailView taskView = ((NuggetView) screen.findViewById(in.swiggy.deliveryapp.R.id.nuggetView)).getTaskDetailView();
        taskView.findViewById(ViewIds.fabAddImage).performClick();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        KnowBackend.cameraWritesOneByte(screen);
        assertEquals(1, new File(taskView.getPath()).length());
    }

    /** Opens the task list nugget of the given key on the nugget screen, with the extras the feed and the React module pass. */
    private static KNNuggetActivity openTaskList(String key, String name, String type, String... taskNames) {
        Payload payload = new Payload();
        payload.setTasks(Arrays.asList(taskNames));
        Nugget tasks = new Nugget();
        tasks.setKey(key);
        tasks.setName(name);
        tasks.setType(type);
        tasks.setAuthor("a1");
        tasks.setPayload(payload);

        Intent intent = new Intent(AppStart.app(), KNNuggetActivity.class)
                .putExtra("nugget", tasks).putExtra("isFav", false).putExtra("isLiked", false);
        KNNuggetActivity screen = Robolectric.buildActivity(KNNuggetActivity.class, intent).setup().get();
        KnowBackend.idle();
        return screen;
    }
}
