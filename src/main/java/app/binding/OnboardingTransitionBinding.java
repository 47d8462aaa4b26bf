/*
 * Binds an onboarding transition layout to its views: an image, a title, a message, a progress bar
 * and a try-again label. It has no variables or expressions. The root-only constructor maps the
 * tree into a six-slot array, with slot 0 as the root and slots 1 to 5 from sViewsWithIds. It then
 * gives the typed views to the superclass in that class's parameter order. A dirty flag is the
 * only state afterwards: invalidateAll sets it, executeBindings clears it, and hasPendingBindings
 * reports it.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.renrirel.knownuggetssdk.ViewIds;

public class OnboardingTransitionBinding extends LoadingItemBinding  {

    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots must stay below the size 6 given to mapBindings.
        sViewsWithIds.put(ViewIds.img_ob_transition, 1);
       sViewsWithIds.put(ViewIds.txt_ob_transition, 2);
       sViewsWithIds.put(ViewIds.txt_ob_transition_msg, 3);
       sViewsWithIds.put(ViewIds.prog_ob_transition, 4);
       sViewsWithIds.put(ViewIds.txt_ob_try_again, 5);
    }
    // pending rebind flags; 0 once the bindings have been executed
    public long mDirtyFlags = -1L;
    // views
    @NonNull
    public final ConstraintLayout rootLayout;

    public OnboardingTransitionBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    public OnboardingTransitionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass signature rather than slot order. For example, the
        // progress bar from slot 4 is passed second, and the three text views follow as slots 2, 3
        // and 5.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ProgressBar) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag after mapping; setRootTag then ties this binding to root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // The flags start at -1, so work already reads as pending. This call sets them to 0x1 and
        // schedules the rebind.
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
     * Returns true for every id and keeps nothing.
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
