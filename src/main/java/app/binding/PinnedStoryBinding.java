/*
 * Binds the pinned story list layout: a title row with a pin icon and title text, and a
 * RecyclerView of stories. mapBindings fills a five-slot array from the static id table. The
 * constructor passes slots 1–4 to the superclass and keeps slot 0 as rootLayout. With no binding
 * expressions, the only state is dirtyFlags, which invalidateAll sets and executeBindings clears.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.renrirel.knownuggetssdk.ViewIds;

public class PinnedStoryBinding extends StoryListViewBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot indexes here must match those cast in the second constructor.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(ViewIds.rl_title_view, 1);
        sViewsWithIds.put(ViewIds.ivPinned, 2);
        sViewsWithIds.put(ViewIds.tvPinnedTitle, 3);
        sViewsWithIds.put(ViewIds.rc_story_list, 4);
    }

    @NonNull
    public final ConstraintLayout rootLayout;
    // view dirty flag
    public long dirtyFlags = -1;

    public PinnedStoryBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: the root plus four registered ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    public PinnedStoryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Superclass order differs from slot order: slots 2, 4, 1 and 3 are read, each cast to the
        // type the superclass expects.
        super(bindingComponent, root, 0
                , (ImageView) bindings[2]
                , (RecyclerView) bindings[4]
                , (RelativeLayout) bindings[1]
                , (TextView) bindings[3]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the root's view tag once the views have been mapped.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind, so hasPendingBindings stays true until
        // the first executeBindings.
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
            // Non-zero, including the initial -1, means a rebind is pending.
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
        // requestRebind schedules executeBindings rather than calling it directly.
        requestRebind();
    }
}
