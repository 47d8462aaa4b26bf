/*
 * Binds a page layout holding an image, a title, a description and a guideline. It has no
 * variables or expressions to evaluate. The root-only constructor maps the inflated tree into a
 * five-slot array: slot 0 is the root, and slots 1 to 4 come from sViewsWithIds. It then hands the
 * typed views to the superclass. After that the object only tracks a dirty flag: invalidateAll
 * sets it and asks for a rebind, executeBindings clears it, and hasPendingBindings reports whether
 * it is set.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.renrirel.knownuggetssdk.ViewIds;

public class InstructionPageBinding extends ViewInstructionItemBinding  {

    /**
     * Null means no included layouts, so mapBindings finds views only through the id table below.
     */
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Each entry maps a view id to its slot in the bindings array. Slots must stay below the
        // size 5 given to mapBindings, so adding a view means raising that size too.
        sViewsWithIds.put(ViewIds.vp_inst_image, 1);
       sViewsWithIds.put(ViewIds.tv_inst_title, 2);
       sViewsWithIds.put(ViewIds.tv_inst_disc, 3);
       sViewsWithIds.put(ViewIds.guideline1, 4);
    }
    // pending rebind flags; 0 once the bindings have been executed
    public long mDirtyFlags = -1L;
    // views
    @NonNull
    public final ConstraintLayout rootLayout;

    public InstructionPageBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public InstructionPageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes guideline (4), title (2), description (3), image (1). Each cast
        // must match the layout's view type.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag now that mapping is done. setRootTag then attaches this binding to
        // root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Starting at -1, the flags already report pending work. This call narrows them to 0x1 and
        // schedules the first rebind.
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
        // No observed fields, so a change never triggers a rebind.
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
