package com.renrirel.knownuggetssdk.views.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.testing.KnData;
import com.renrirel.knownuggetssdk.views.KnowBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** The task list being written: its rows, and removing one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CreateTasksListTest {

    /** A screen hosting task creation (no screen in the program hosts it). */
    public static class Host extends AppCompatActivity implements CreateTasksView.OnTaskUploadListener {
        @Override
        public void taskUploaded(String nuggetId) {
        }
    }

    @After
    public void forgetDatabase() {
        KnData.stop(RuntimeEnvironment.getApplication());
    }

    private static void addTask(CreateTasksView view, String text) {
        view.findViewById(ViewIds.addTask).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(ViewIds.edit)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        KnowBackend.idle();
    }

    @Test
    public void tasksAreNumberedAndALongPressRemovesOne() {
        CreateTasksView view = shownView();
        addTask(view, "Check tyres");
        addTask(view, "Fill fuel");
        ListView list = view.taskList;
        KnowBackend.layOut(list);
        assertEquals(Arrays.asList("1. Check tyres", "2. Fill fuel"), KnowBackend.texts(list));

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        KnowBackend.idle();
        KnowBackend.layOut(list);

        assertEquals(Arrays.asList("1. Fill fuel"), KnowBackend.texts(list));
        assertEquals("Fill fuel", view.tasks.get(0).getTaskDescription());
        assertEquals(1, view.tasks.size());
    }

    /** The camera gets a content URI of the app's file provider and writes the photo where the view reads it. */
    @Test
    public void cameraWritesThePhotoThroughTheFileProvider() throws Exception {
        CreateTasksView view = shownView();
        chooseCamera(view);

        KnowBackend.cameraWritesOneByte((Activity) view.getContext());
        assertEquals(1, new File(view.imagePath).length());
    }

    /** An image picked in a cancelled add-task dialog does not go with the next task. */
    @Test
    public void aCancelledDialogsImageStaysOffTheNextTask() throws Exception {
        CreateTasksView view = shownView();
        view.findViewById(ViewIds.addTask).performClick();
        File photo = new File(view.getContext().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        view.onActivityResult(10, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertNotNull(view.pendingImage);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        addTask(view, "Fill fuel");
        assertNull(view.tasks.get(0).getTaskImage());
    }

    /** A photo the camera left unreadable attaches nothing, and the screen goes on. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anUnreadablePhotoIsNotAttached() throws Exception {
        CreateTasksView view = shownView();
        chooseCamera(view);
        KnowBackend.cameraWritesOneByte((Activity) view.getContext());

        view.onActivityResult(100, Activity.RESULT_OK, null);
        assertNull(view.pendingImage);
    }

    /** A picked image keeps its shape: a small one keeps its size, and one with only one side over is fitted. */
    @Test
    public void aPickedImageKeepsItsShape() {
        CreateTasksView view = shownView();
        Bitmap small = view.getResizedBitmap(Bitmap.createBitmap(500, 400, Bitmap.Config.ARGB_8888));
        Bitmap wide = view.getResizedBitmap(Bitmap.createBitmap(2000, 500, Bitmap.Config.ARGB_8888));
        assertEquals(Arrays.asList(500, 400, 1080, 270), Arrays.asList(small.getWidth(), small.getHeight(), wide.getWidth(), wide.getHeight()));
    }

    /** Task creation shown in its host screen, signed in. */
    private static CreateTasksView shownView() {
        KnowBackend.signedIn();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        CreateTasksView view = new CreateTasksView(host, null);
        host.setContentView(view);
        return view;
    }

    /** Opens the add-task dialog and picks the camera in its image choice. */
    private static void chooseCamera(CreateTasksView view) {
        view.findViewById(ViewIds.addTask).performClick();
        view.attachMediaView.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
    }
}
