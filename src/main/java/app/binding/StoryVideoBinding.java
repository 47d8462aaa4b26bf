/*
 * Binds a story card layout for video to its views: a cover image, an ExoPlayer view, a volume
 * icon and a circular progress bar. Unlike its sibling bindings, it declares no root field of its
 * own. It passes slot 0 of the five-slot array from mapBindings to the superclass with the other
 * views, then uses the inherited rootLayout. After construction it tracks a single dirty flag:
 * invalidateAll sets it, executeBindings clears it, and hasPendingBindings reports it.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

import com.renrirel.knownuggetssdk.ViewIds;

public class StoryVideoBinding extends FragmentStoriesCardsBinding  {

    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 4 must stay below the size 5 given to mapBindings.
        sViewsWithIds.put(ViewIds.sv_stories_imageview, 1);
       sViewsWithIds.put(ViewIds.playerView, 2);
       sViewsWithIds.put(ViewIds.iv_stories_volume, 3);
       sViewsWithIds.put(ViewIds.progress_circular, 4);
    }
    // pending rebind flags; 0 once the bindings have been executed
    public long mDirtyFlags = -1L;

    public StoryVideoBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public StoryVideoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0, the mapped root, is passed here as the first view instead of being stored
        // locally. The rest follow the superclass order: volume icon (3), player (2), progress
        // (4), cover image (1).
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[3]
            , (com.google.android.exoplayer2.ui.PlayerView) bindings[2]
            , (android.widget.ProgressBar) bindings[4]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[1]
            );
        // rootLayout is not declared in this class, so this touches the inherited field. Clearing
        // its tag and calling setRootTag then attaches this binding to root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Moves the flags from -1 to 0x1 and schedules the first rebind.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    /**
     * Keeps nothing and returns true for any id.
     */
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
