/*
 * Concrete comment item binding. mapBindings walks the root view and fills a five-slot array: slot
 * 0 is the root ConstraintLayout and slots 1–4 are the views listed in the static id table. The
 * second constructor hands those views to the superclass and keeps the root. With no binding
 * expressions, dirtyFlags is the only state: invalidateAll sets it to 1 and requests a rebind,
 * executeBindings resets it to 0, and hasPendingBindings reports whether it is non-zero.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renrirel.knownuggetssdk.ViewIds;

public class CommentItemBindingImpl extends CommentItemBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Id-to-slot table. The view under each id must have the type cast at its slot in the
     * constructor, or construction throws ClassCastException.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(ViewIds.tv_comment_uname, 1);
        sViewsWithIds.put(ViewIds.iv_comment_div_uname, 2);
        sViewsWithIds.put(ViewIds.tv_comment_date, 3);
        sViewsWithIds.put(ViewIds.tv_comment_message, 4);
    }

    @NonNull
    public final ConstraintLayout rootLayout;
    // view dirty flag
    public long dirtyFlags = -1;

    public CommentItemBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the slot count: the root plus four registered ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    public CommentItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow superclass parameter order, using slots 2, 1, 3, 4. Any id added or
        // moved above must be matched here.
        super(bindingComponent, root, 0
                , (ImageView) bindings[2]
                , (TextView) bindings[1]
                , (TextView) bindings[3]
                , (TextView) bindings[4]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the root layout's view tag once the views have been mapped.
        this.rootLayout.setTag(null);
        // Registers this binding on the root view so it can be retrieved from the view later.
        setRootTag(root);
        // Leaves a pending rebind, so executeBindings runs once after construction.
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
            // Reads the flag under the same lock its writers use.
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
        // requestRebind schedules executeBindings; it does not run it inline.
        requestRebind();
    }
}
