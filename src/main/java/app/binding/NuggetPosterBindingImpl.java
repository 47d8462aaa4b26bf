/*
 * Concrete poster binding: it maps the inflated tree into views, adds the included reaction panel
 * as a child binding, and forwards invalidation and execution to that child. It uses two dirty
 * bits: invalidateAll sets 0x2 for a full pass, and a change reported by the child sets 0x1.
 * Either bit keeps hasPendingBindings true until executeBindings clears both.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renrirel.knownuggetssdk.ViewIds;

public class NuggetPosterBindingImpl extends NuggetPosterBinding {
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    static {
        // The array has seven slots: the root at 0, the included panel at 1, and five id-mapped
        // views at 2 through 6.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0
            , new String[] {"nugget_attributes_pinned_layout"}
            , new int[] {1}
            , new int[] { com.renrirel.knownuggetssdk.LayoutIds.nugget_attributes_pinned_layout});
        sViewsWithIds = new SparseIntArray();
        // Each id maps to its slot in the bindings array, so the constructor's cast of bindings[5]
        // to Button picks up the view whose id is bAcknowledge.
        sViewsWithIds.put(ViewIds.posterImageCarousel, 2);
        sViewsWithIds.put(ViewIds.guideline1, 3);
        sViewsWithIds.put(ViewIds.llattribute, 4);
        sViewsWithIds.put(ViewIds.bAcknowledge, 5);
        sViewsWithIds.put(ViewIds.tv_title, 6);
    }
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public NuggetPosterBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    public NuggetPosterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves field 0 for observing the included panel, which is the
        // case onFieldChange handles.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (ReactionPanelBinding) bindings[1]
            , (com.renrirel.knownuggetssdk.views.carouselView.ImageCarousel) bindings[2]
            , (android.widget.TextView) bindings[6]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Registering the panel makes it a contained binding of this one, so it follows this
        // binding's lifecycle.
        setContainedBinding(this.attributesLayout);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x2L;
        }
        // The child is invalidated as well, so a full refresh also rebinds the panel.
        attributesLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // This check runs outside the lock, so pending work in the panel counts even when this
        // binding's own flags are zero.
        if (attributesLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
        executeBindingsOn(attributesLayout);
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAttributesLayout((ReactionPanelBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAttributesLayout(ReactionPanelBinding attributesLayout, int fieldId) {
        synchronized(this) {
                // A panel change sets bit 0x1; returning true tells the caller that the change was
                // recorded.
                dirtyFlags |= 0x1L;
        }
        return true;
    }
    // dirty flag
    public  long dirtyFlags = 0xffffffffffffffffL;
}
