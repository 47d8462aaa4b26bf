/*
 * Binds a match-option item layout to its views; the layout has no variables or expressions. The
 * root-only constructor maps the tree into a six-slot array, with slot 0 as the root and slots 1
 * to 5 from sViewsWithIds. It then passes the views to the superclass in that class's parameter
 * order rather than slot order. Only the dirty flag changes afterwards: invalidateAll sets it,
 * executeBindings clears it, and hasPendingBindings reads it.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.renrirel.knownuggetssdk.ViewIds;

public class MatchOptionItemBinding extends QuizMatchItemBinding  {

    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers here must stay below the size 6 passed to mapBindings.
        sViewsWithIds.put(ViewIds.frame_layout_item,1);
       sViewsWithIds.put(ViewIds.text, 2);
       sViewsWithIds.put(ViewIds.iv_image_option, 3);
       sViewsWithIds.put(ViewIds.iv_match_dot_r, 4);
       sViewsWithIds.put(ViewIds.iv_match_dot_l, 5);
    }
    // pending rebind flags; 0 once the bindings have been executed
    public long mDirtyFlags = -1L;
    // views
    @NonNull
    public final ConstraintLayout rootLayout2;

    public MatchOptionItemBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    public MatchOptionItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass signature, not slot order. For example, iv_match_dot_l
        // sits in slot 5 but is passed third, before slot 4. A cast that does not match the view's
        // real type fails at construction.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        this.rootLayout2 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag after mapping, then setRootTag links this binding to root.
        this.rootLayout2.setTag(null);
        setRootTag(root);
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
     * Stores nothing and returns true for every id.
     */
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
