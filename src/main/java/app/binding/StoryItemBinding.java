/*
 * Concrete binding for a story item: it maps the inflated tree into seven views and passes them to
 * the base class in its constructor order. No data is bound, so invalidateAll only sets the dirty
 * bit and requests a rebind, and executeBindings clears that bit.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renrirel.knownuggetssdk.ViewIds;

public class StoryItemBinding extends ViewStoryItemBindingBase {
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.cvItem, 1);
        sViewsWithIds.put(ViewIds.flImageView, 2);
        sViewsWithIds.put(ViewIds.imageView, 3);
        sViewsWithIds.put(ViewIds.playerView, 4);
        sViewsWithIds.put(ViewIds.nuggetTitle, 5);
        sViewsWithIds.put(ViewIds.authorName, 6);
    }

    public StoryItemBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has seven slots: the root at 0 and the six id-mapped views at 1 through 6,
        // following sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    public StoryItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the base constructor's order, not slot order: the author name at
        // slot 6 comes first and the root at slot 0 comes last.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (androidx.cardview.widget.CardView) bindings[1]
            , (android.widget.FrameLayout) bindings[2]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (com.google.android.exoplayer2.ui.PlayerView) bindings[4]
            , (android.widget.RelativeLayout) bindings[0]
        );
        // This tag is cleared first, and then setRootTag stores this binding on the root so the
        // view can be mapped back to it.
        this.rlPlayerContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
    // dirty flag
    public  long dirtyFlags = 0xffffffffffffffffL;
}
