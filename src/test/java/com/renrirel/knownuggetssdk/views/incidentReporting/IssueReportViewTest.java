/*
 * Tests the incident report's upload chain directly, outside any screen flow. A nugget id task,
 * from IssueReportHelper.createTextNuggetOffline or a failed Task, is continued with
 * MediaBitmapLoadContinuation and then ImagesLoadedContinuation. Both continuations point at the
 * same IssueReportView, whose fields the test fills in place of user input. The first test follows
 * the success path through storage and the database to the share screen, the second a failing id
 * task, and the third a cancel from the progress dialog during upload. Results are read back with
 * KnData.read and by listing files under firebase-storage in the app's files directory.
 */
package com.renrirel.knownuggetssdk.views.incidentReporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.ShareActivity;
import com.renrirel.knownuggetssdk.modelClasses.Media;
import com.renrirel.knownuggetssdk.testing.KnData;
import com.renrirel.knownuggetssdk.views.KnowBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.issues.IssueReportHelper;
import bolts.Task;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IssueReportViewTest {

    /** A report with two photos: the issue is saved under its new id, each photo goes into storage in turn, the details and photos land in the issue's updates, then the share screen opens and the report closes. */
    @Test
    public void reportWithPhotosUploadsEachThenShares() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        KnowBackend.signedIn();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        IssueReportView view = new IssueReportView(host);
        // Set directly in place of what the user would type. mediaMap keys are arbitrary; only the
        // values are used as photos.
        view.issueTitle = "Flat tyre";
        view.issueRemarks = "Rear tyre burst";
        view.incidentLocation = "Gate 2";
        // The two photos use different bitmap configs, ARGB_8888 and RGB_565, and both are written
        // as PNG.
        view.mediaMap.put("a", photo(context, "a.png", Bitmap.Config.ARGB_8888));
        view.mediaMap.put("b", photo(context, "b.png", Bitmap.Config.RGB_565));

        // Each continuation reaches the view only through its issueReportView field, so the field
        // must be set before the chain runs.
        MediaBitmapLoadContinuation load = new MediaBitmapLoadContinuation();
        load.issueReportView = view;
        ImagesLoadedContinuation loaded = new ImagesLoadedContinuation();
        loaded.issueReportView = view;
        // The id task feeds the bitmap loading through continueWithTask, and that step's result
        // feeds the final continuation.
        IssueReportHelper.createTextNuggetOffline(context, "Flat tyre", "Rear tyre burst", "", false, "Gate 2",
                "Vehicle", null, null, null, null, null).continueWithTask(load).continueWith(loaded);
        KnowBackend.idle();

        // The chain stores the new id on the view; every later path is keyed by it.
        String id = view.nuggetId;
        DatabaseReference db = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context),
                Helper.getSecondaryDBurl(context)).getReference();
        // Images are stored as a list of maps whose url is a file URI. Each one must point at a
        // file that exists locally.
        List<Object> stored = (List<Object>) KnData.read(db.child("nuggets").child(id).child("payload").child("images"));
        assertEquals(2, stored.size());
        for (Object image : stored) {
            assertTrue(new File(Uri.parse((String) ((Map<String, Object>) image).get("url")).getPath()).isFile());
        }
        // The update keys are generated. The order of the two entries is not assumed, so the loop
        // checks each one by its type: details carry the title at payload[0], and image carries
        // both photos.
        Map<String, Map<String, Object>> updates = (Map<String, Map<String, Object>>) KnData.read(
                db.child("clientOrganizations").child(KnowBackend.ORG).child("issues").child("progress").child(id).child("updates"));
        assertEquals(2, updates.size());
        for (Map<String, Object> update : updates.values()) {
            List<Map<String, Object>> payload = (List<Map<String, Object>>) update.get("payload");
            if ("details".equals(update.get("type"))) {
                assertEquals("Flat tyre", payload.get(0).get("title"));
            } else {
                assertEquals("image", update.get("type"));
                assertEquals(2, payload.size());
            }
        }
        // The share screen is started from the host with the same id, and the host is finishing.
        Intent share = shadowOf(host).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(id, share.getStringExtra("nuggetId"));
        assertTrue(host.isFinishing());
        // The chain created and then dismissed the progress dialog; a null field here would fail
        // the test.
        assertFalse(view.progressDialog.isShowing());
    }

    /** When the server gives no id in time, the progress is hidden, the time-out toast shows, and nothing is saved or uploaded. */
    @Test
    public void nuggetIdFailureHidesProgressAndTellsUser() {
        Application context = RuntimeEnvironment.getApplication();
        KnowBackend.signedIn();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        IssueReportView view = new IssueReportView(host);
        // The loader is opened first so the test can see the failure path hide it again.
        IssueReportView.showLoaderMessage(view, "Reporting");

        MediaBitmapLoadContinuation load = new MediaBitmapLoadContinuation();
        load.issueReportView = view;
        ImagesLoadedContinuation loaded = new ImagesLoadedContinuation();
        loaded.issueReportView = view;
        // A failed id task still runs both continuations, because bolts runs continueWithTask and
        // continueWith on error as well. Their handling of that fault is what is checked.
        Task.<String>forError(new Exception("timed out")).continueWithTask(load).continueWith(loaded);
        KnowBackend.idle();

        assertFalse(view.progressDialog.isShowing());
        // The toast text is compared with the resource string, not a literal.
        assertEquals(context.getString(StringResources.incident_time_out_message), ShadowToast.getTextOfLatestToast());
        assertNull(view.nuggetId);
        // An empty imageBytes shows that no photo was loaded once the id failed.
        assertTrue(view.imageBytes.isEmpty());
        assertFalse(host.isFinishing());
    }

    /** Cancel on the progress dialog, shown once the photo's first part is sent, stops its upload: nothing is stored, no photo reaches the issue, the report stays open. */
    @Test
    public void cancellingTheUploadStoresNothing() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        KnowBackend.signedIn();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        IssueReportView view = new IssueReportView(host);
        view.mediaMap.put("a", photo(context, "a.png", Bitmap.Config.ARGB_8888));
        MediaBitmapLoadContinuation load = new MediaBitmapLoadContinuation();
        load.issueReportView = view;
        ImagesLoadedContinuation loaded = new ImagesLoadedContinuation();
        loaded.issueReportView = view;
        IssueReportHelper.createTextNuggetOffline(context, "Flat tyre", "", "", false, "", "Vehicle",
                null, null, null, null, null).continueWithTask(load).continueWith(loaded);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Steps the main looper one task at a time until the progress dialog exists and shows. It
        // sleeps 5 ms whenever the looper is idle, since work arrives from other threads, and
        // gives up after 10 seconds. Stopping as soon as the dialog shows lets Cancel be tapped
        // while the upload is still running.
        for (long end = System.currentTimeMillis() + 10_000; (view.progressDialog == null || !view.progressDialog.isShowing()) && System.currentTimeMillis() < end; ) {
            if (main.isIdle()) {
                Thread.sleep(5);
            } else {
                main.runOneTask();
            }
        }

        // If the loop timed out before a dialog existed, this line fails the test.
        view.progressDialog.findViewById(ViewIds.bCancel).performClick();
        KnowBackend.idle();

        // uploadTask is the storage upload the view keeps, so its cancelled state can be read
        // here.
        assertTrue(view.uploadTask.isCanceled());
        // Nothing was written under the nugget's images.
        assertNull(KnData.read(FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context),
                Helper.getSecondaryDBurl(context)).getReference().child("nuggets").child(view.nuggetId).child("payload").child("images")));
        // No file remains anywhere under filesDir/firebase-storage; the folder is searched
        // recursively.
        assertEquals(Collections.emptyList(), storedFiles(new File(context.getFilesDir(), "firebase-storage")));
        assertFalse(view.progressDialog.isShowing());
        assertFalse(host.isFinishing());
    }

    /**
     * Lists every file below dir, recursing into subfolders. listFiles returns null when dir is
     * missing or is not a folder, and that counts as empty, so a storage folder that was never
     * created gives an empty list.
     */
    private static List<File> storedFiles(File dir) {
        List<File> files = new ArrayList<>();
        File[] children = dir.listFiles();
        for (File child : children == null ? new File[0] : children) {
            if (child.isDirectory()) {
                files.addAll(storedFiles(child));
            } else {
                files.add(child);
            }
        }
        return files;
    }

    /**
     * Writes a blank 40×30 bitmap of the given config as a PNG into the cache directory and wraps
     * its file URI in a Media, the value type mediaMap holds. The quality argument of 100 has no
     * effect on PNG output.
     */
    private static Media photo(Application context, String name, Bitmap.Config config) throws Exception {
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, config).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Media media = new Media();
        media.setUri(Uri.fromFile(file));
        return media;
    }
}
