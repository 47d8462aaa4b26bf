/*
 * Wires a drag-and-match quiz layout to its views: an info label, two RecyclerViews on either side
 * of a guideline, and a StraightLine overlay. The root-only constructor maps the inflated tree
 * into a six-slot array, slot 0 being the root and slots 1 to 5 coming from sViewsWithIds. It
 * passes the views to the superclass in that class's parameter order. After construction,
 * invalidateAll and executeBindings set and clear a single dirty flag, which hasPendingBindings
 * reads.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.renrirel.knownuggetssdk.ViewIds;

/**
 * Binds lms_quiz_drag_n_match_view. It has no variables or expressions, so binding here only
 * tracks whether a rebind is pending.
 */
public class QuizDragNMatchBindingImpl extends QuizDragNMatchBinding  {

    /**
     * Null means no included layouts, so views are found only through the id table.
     */
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(ViewIds.tv_info, 1);
       sViewsWithIds.put(ViewIds.recycler_view_1, 2);
       sViewsWithIds.put(ViewIds.guidline_1, 3);
       // Slot numbers must stay below the size 6 passed to mapBindings. The second list is in slot
       // 4 and the first in slot 2.
       sViewsWithIds.put(ViewIds.recycler_view_2, 4);
       sViewsWithIds.put(ViewIds.ln_overview, 5);
    }
    // pending rebind flags; 0 once the bindings have been executed
    public long mDirtyFlags = -1L;
    // views
    @NonNull
    public final ConstraintLayout rootLayout;

    public QuizDragNMatchBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    public QuizDragNMatchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order follows the superclass signature. The guideline from slot 3 comes first, and
        // ln_overview from slot 5 is cast to StraightLine, so that view must really be one.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (com.renrirel.knownuggetssdk.lms.views.customviews.StraightLine) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag after mapping; setRootTag then attaches this binding to root.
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
     * Returns true for any id without keeping the value.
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
