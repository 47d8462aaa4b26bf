/*
 * Collects picker options into a SelectionConfig and then launches the picker screen. The
 * constructor takes the config from SelectionConfig.reset and sets the MIME types and exclusivity.
 * Each chained setter writes one more field and returns the same request, so the setters can come
 * in any order before forResult. forResult finds the host through the FilePicker and starts
 * PickerActivity.
 */
package app.nugget.media;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.Set;

import media.picker.PickerActivity;
import model.SelectionConfig;
import picker.PickerConfig;

/**
 * One picker request: each setter fills the shared {@link SelectionConfig}; {@link #forResult}
 * opens the picker, whose choice comes back to the host's onActivityResult (read it with
 * {@link FilePicker#getSelectionUris} and {@link FilePicker#getSelectionPaths}).
 */
public final class PickerRequest {
    private final FilePicker picker;
    private final SelectionConfig config;

    public PickerRequest(FilePicker picker, Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        this.picker = picker;
        this.config = SelectionConfig.reset();
        config.mimeTypes = mimeTypes;
        config.mediaTypeExclusive = mediaTypeExclusive;
    }

    public PickerRequest countable(boolean countable) { config.countable = countable; return this; }

    public PickerRequest capture(boolean capture) { config.capture = capture; return this; }

    public PickerRequest showSingleMediaType(boolean single) { config.showSingleMediaType = single; return this; }

    public PickerRequest captureStrategy(PickerConfig strategy) { config.captureStrategy = strategy; return this; }

    public PickerRequest maxSelectable(int max) {
        // Zero or a negative count throws at once; 1 allows a single pick.
        if (max < 1) throw new IllegalArgumentException("maxSelectable must be at least 1");
        config.maxSelectable = max;
        return this;
    }

    public PickerRequest gridExpectedSize(int size) { config.gridExpectedSize = size; return this; }

    public PickerRequest restrictOrientation(int orientation) { config.orientation = orientation; return this; }

    public PickerRequest thumbnailScale(float scale) {
        // The scale must lie in (0, 1]: 1.0 and 0.25 are accepted, while 0 and 1.5 throw.
        if (scale <= 0f || scale > 1f) throw new IllegalArgumentException("thumbnailScale must be in (0, 1]");
        config.thumbnailScale = scale;
        return this;
    }

    public PickerRequest autoHideToolbarOnSingleTap(boolean hide) { config.autoHideToolbar = hide; return this; }

    /**
     * Stored as given with no range check, like gridExpectedSize and restrictOrientation.
     */
    public PickerRequest maxOriginalSize(int megabytes) { config.originalMaxSize = megabytes; return this; }

    public PickerRequest originalEnable(boolean enable) { config.originalable = enable; return this; }

    /** Opens the picker from the host fragment if there is one, else from the activity. */
    public void forResult(int requestCode) {
        Activity activity = picker.getActivity();
        // With no activity the call returns without starting anything, so no result comes back for
        // requestCode.
        if (activity == null) return;
        // The intent carries no extras; the options live only in config.
        Intent intent = new Intent(activity, PickerActivity.class);
        Fragment fragment = picker.getFragment();
        // Starting from the fragment sends the result to the fragment's onActivityResult rather
        // than the activity's.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
