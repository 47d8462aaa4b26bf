package media.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import app.nugget.media.FilePicker;
import app.nugget.media.MimeType;
import model.MediaItem;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PickerFlowTest {

    private static PreviewActivity preview(MediaItem item) {
        ArrayList<MediaItem> selection = new ArrayList<>();
        selection.add(item);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("state_selection", selection);
        Intent intent = new Intent().putExtra("extra_default_bundle", bundle);
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    /** A request opens the picker; the previewed choice comes back as the uris FilePicker reads. */
    @Test
    public void requestOpensPickerAndAppliedChoiceReachesTheHost() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FilePicker.from(host).newRequest(MimeType.ofImage(), true).countable(true).maxSelectable(10).forResult(105);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(PickerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(105, started.requestCode);

        MediaItem photo = new MediaItem(7L, "image/jpeg", 2048L, 0L, "/sdcard/DCIM/a.jpg");
        PreviewActivity picker = preview(photo);
        assertEquals("1", picker.checkView.getText().toString());
        picker.applyButton.performClick();

        Intent result = shadowOf(picker).getResultIntent();
        List<Uri> uris = FilePicker.getSelectionUris(result);
        assertEquals(photo.uri, uris.get(0));
        assertEquals("/sdcard/DCIM/a.jpg", FilePicker.getSelectionPaths(result).get(0));
    }

    /** Tapping the check of a chosen item takes it out of the choice, so nothing can be applied. */
    @Test
    public void tappingTheCheckAgainDeselects() {
        FilePicker.from(Robolectric.buildActivity(Activity.class).setup().get())
                .newRequest(MimeType.ofImage(), true).countable(true);
        PreviewActivity picker = preview(new MediaItem(8L, "image/png", 10L, 0L, "/sdcard/b.png"));

        picker.checkView.performClick();

        assertFalse(picker.selectionManager.isSelected(picker.mediaAdapter.getItem(0)));
        assertEquals("", picker.checkView.getText().toString());
        assertFalse(picker.applyButton.isEnabled());
        picker.checkView.performClick();
        assertTrue(picker.selectionManager.isSelected(picker.mediaAdapter.getItem(0)));
    }
}
