/*
 * Robolectric tests of the media picker flow. The first starts from the issue screen's image
 * source, checks that PickerActivity is launched for a result, and feeds the preview's applied
 * result back to the issue screen, which must then start the image editor with the photo's path
 * and uri. The other two use PreviewActivity on its own: one toggles the check on the only item,
 * the other decodes a real 2000×1500 PNG and checks it fits the display width. preview() builds
 * the activity with a one-item selection nested in a Bundle.
 */
package media.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrirel.knownuggetssdk.activities.nuggetDetail.IssueActivity;
import com.renrirel.knownuggetssdk.imageAnnotation.ImageAnnotationActivity;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.views.KnowBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import app.nugget.media.FilePicker;
import app.nugget.media.MimeType;
import model.MediaItem;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PickerFlowTest {

    /**
     * The selection goes under "state_selection" inside a Bundle stored as "extra_default_bundle";
     * setup() takes the activity through create, start and resume.
     */
    private static PreviewActivity preview(MediaItem item) {
        ArrayList<MediaItem> selection = new ArrayList<>();
        selection.add(item);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("state_selection", selection);
        Intent intent = new Intent().putExtra("extra_default_bundle", bundle);
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    /** The issue screen's gallery choice opens the picker; the applied choice comes back to the issue, which opens it in the editor. */
    @Test
    public void issueGalleryChoiceReachesTheImageEditor() {
        Application context = RuntimeEnvironment.getApplication();
        KnowBackend.signedIn();
        // Grants CAMERA up front so the image source call runs without a permission prompt.
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA);
        Nugget issue = new Nugget();
        issue.setKey("i1");
        issue.setName("Flat tyre");
        issue.setType("incident-text-only");
        issue.setStatus("open");
        issue.setAuthor("u2");
        IssueActivity screen = Robolectric.buildActivity(IssueActivity.class,
                new Intent(context, IssueActivity.class).putExtra("nugget", issue)).setup().get();
        // Idles so the issue screen's pending work finishes before the image source is chosen.
        KnowBackend.idle();

        // Source 2 is expected to start PickerActivity for a result, as the next assertion checks.
        screen.issueView.startImageSource(2);
        // Pops the most recent activity started for a result; its intent is reused to route the
        // result back.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PickerActivity.class.getName(), started.intent.getComponent().getClassName());

        // The path given here is what must reach the editor as image_path, and the item's uri as
        // image_uri.
        MediaItem photo = new MediaItem(7L, "image/jpeg", 2048L, 0L, "/sdcard/DCIM/a.jpg");
        PreviewActivity picker = preview(photo);
        // With one item selected the check shows "1".
        assertEquals("1", picker.checkView.getText().toString());
        picker.applyButton.performClick();
        // Passing the original intent lets the shadow match the pending request, so the issue
        // screen receives RESULT_OK together with the preview's result intent.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // On receiving the result, the issue screen starts the editor; this pops that started
        // intent.
        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageAnnotationActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/a.jpg", editor.getStringExtra("image_path"));
        assertEquals(photo.uri, editor.getParcelableExtra("image_uri"));
    }

    /** Tapping the check of a chosen item takes it out of the choice, so nothing can be applied. */
    @Test
    public void tappingTheCheckAgainDeselects() {
        // Sets up a countable image request before the preview is built, so the check shows a
        // number when selected and empty text when not.
        FilePicker.from(Robolectric.buildActivity(Activity.class).setup().get())
                .newRequest(MimeType.ofImage(), true).countable(true);
        PreviewActivity picker = preview(new MediaItem(8L, "image/png", 10L, 0L, "/sdcard/b.png"));

        // One tap removes the only item from the selection.
        picker.checkView.performClick();

        assertFalse(picker.selectionManager.isSelected(picker.mediaAdapter.getItem(0)));
        assertEquals("", picker.checkView.getText().toString());
        // With nothing selected, apply is disabled.
        assertFalse(picker.applyButton.isEnabled());
        // A second tap puts the same item back into the selection.
        picker.checkView.performClick();
        assertTrue(picker.selectionManager.isSelected(picker.mediaAdapter.getItem(0)));
    }

    /** A photo larger than the screen is shown decoded down to the screen's size. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLargePhotoIsDecodedToFitTheScreen() {
        FilePicker.from(Robolectric.buildActivity(Activity.class).setup().get()).newRequest(MimeType.ofImage(), true);
        MediaItem photo = new MediaItem(9L, "image/png", 10L, 0L, "/sdcard/c.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encodes a real 2000×1500 PNG; the test's NATIVE graphics mode makes compress and the
        // later decode work on actual pixels.
        Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The content resolver serves the PNG for the photo's uri, with a new stream on each open
        // so repeated reads start at the first byte.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(photo.uri, () -> new ByteArrayInputStream(png.toByteArray()));
        PreviewActivity picker = preview(photo);
        // Creates and binds the first page directly; its item view is the ImageView whose drawable
        // is checked.
        RecyclerView.ViewHolder page = picker.mediaAdapter.onCreateViewHolder(new FrameLayout(picker), 0);
        picker.mediaAdapter.onBindViewHolder(page, 0);

        int width = ((BitmapDrawable) ((ImageView) page.itemView).getDrawable()).getBitmap().getWidth();
        // The decoded bitmap must be no wider than the display in pixels; the message shows the
        // width that was actually decoded.
        assertTrue(width + " wide", width <= picker.getResources().getDisplayMetrics().widthPixels);
    }
}
