/*
 * Binds the audio progress layout's views to typed fields. A static table maps five view ids to
 * slots 1–5 of the array that mapBindings fills, and slot 0 holds the root. The second constructor
 * casts those slots into the superclass fields. The layout has no binding expressions, so
 * dirtyFlags only records whether a rebind is pending: invalidateAll sets it and schedules a
 * rebind, executeBindings clears it, and hasPendingBindings reads it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renrirel.knownuggetssdk.ViewIds;

public class AudioPlayerBinding extends AudioProgressCustomViewBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Each slot number must match the index cast in the second constructor. The size 6 passed to
     * mapBindings is the highest slot plus one.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(ViewIds.flControl, 1);
        sViewsWithIds.put(ViewIds.ivPlayBtn, 2);
        sViewsWithIds.put(ViewIds.progressBar, 3);
        sViewsWithIds.put(ViewIds.seekBar, 4);
        sViewsWithIds.put(ViewIds.tvAudioTimer, 5);
    }

    // view dirty flag
    public long dirtyFlags = -1;

    public AudioPlayerBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    public AudioPlayerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the local field count, so no observable fields are watched. The RelativeLayout
        // in slot 0 is the root view found by mapBindings.
        super(bindingComponent, root, 0
                , (FrameLayout) bindings[1]
                , (ImageView) bindings[2]
                , (ProgressBar) bindings[3]
                , (RelativeLayout) bindings[0]
                , (SeekBar) bindings[4]
                , (TextView) bindings[5]
        );
        // Clears the view tag on the container now that the views have been mapped.
        this.container.setTag(null);
        // Stores this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        // Marks the binding dirty straight away, so executeBindings runs once after construction.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any non-zero value, including the initial -1, counts as pending.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        // requestRebind schedules executeBindings rather than running it here.
        requestRebind();
    }
}
