/*
 * Holds the screen that starts a file selection and reads the chosen items back from a result
 * Intent. The activity and optional fragment are kept only through weak references, so either
 * getter can return null once its target has been collected. newRequest passes this picker to a
 * PickerRequest with the allowed MIME types and the multi-select flag.
 */
package app.nugget.media;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

public final class FilePicker {

    public final WeakReference<Fragment> fragmentRef;
    public final WeakReference<Activity> activityRef;

    public FilePicker(Activity activity) {
        // The fragment reference wraps null here, so getFragment returns null for pickers built
        // from an activity alone.
        this(activity, null);
    }

    public FilePicker(Activity activity, Fragment fragment) {
        activityRef = new WeakReference<>(activity);
        fragmentRef = new WeakReference<>(fragment);
    }

    public static FilePicker from(Activity activity) {
        return new FilePicker(activity);
    }

    public Fragment getFragment() {
        // fragmentRef is final and set by every constructor. A null result comes from get() on a
        // reference that wraps null or has been cleared.
        return fragmentRef != null ? fragmentRef.get() : null;
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    /**
     * Returns null when the intent has no list under this key. data itself must be non-null.
     */
    public static List<Uri> getSelectionUris(Intent data) {
        return data.getParcelableArrayListExtra("extra_result_selection");
    }

    public static List<String> getSelectionPaths(Intent data) {
        return data.getStringArrayListExtra("extra_result_selection_path");
    }

    public PickerRequest newRequest(Set<MimeType> mimeTypes, boolean multiSelect) {
        return new PickerRequest(this, mimeTypes, multiSelect);
    }
}
