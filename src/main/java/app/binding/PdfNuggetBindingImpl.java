/*
 * Binds the PDF nugget layout, which includes one other layout as a child binding. The static
 * block tells mapBindings that slot 1 is filled by an included layout inside the root in slot 0,
 * while slots 2–7 are plain views found by id. The constructor registers the child, and each
 * lifecycle step is forwarded to it: invalidateAll invalidates the child too, and executeBindings
 * runs the child after clearing its own flag. hasPendingBindings is true if either this binding or
 * the child has work pending.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.views.customViews.PdfRenderView;

public class PdfNuggetBindingImpl extends PdfNuggetBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;

    static {
        // 8 is the total slot count, the same number passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        // The include sits inside the view in slot 0, is matched by the given layout name, fills
        // slot 1, and is built from the given layout id.
        sIncludes.setIncludes(0
                , new String[]{"nugget_attributes_layout_new"}
                , new int[]{1}
                , new int[]{LayoutIds.nugget_attributes_layout_new});
        // Id slots start at 2 because slot 0 holds the root and slot 1 holds the included binding.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.pdfRenderView, 2);
        sViewsWithIds.put(ViewIds.pdf_progress_bar, 3);
        sViewsWithIds.put(ViewIds.rlPdfAttachment, 4);
        sViewsWithIds.put(ViewIds.tvPdfAttachment, 5);
        sViewsWithIds.put(ViewIds.line, 6);
        sViewsWithIds.put(ViewIds.bAcknowledge, 7);
    }

    // view dirty flag
    public long dirtyFlags = -1;

    public PdfNuggetBindingImpl(DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent
                , view, 8, sIncludes, sViewsWithIds));
    }

    public PdfNuggetBindingImpl(DataBindingComponent bindingComponent
            , View view, Object[] objects) {

        // Passes a local field count of 1, where the other bindings pass 0. Slot 1 is cast to
        // OptionGridBinding because the includes table makes mapBindings store a binding object
        // there, not a view.
        super(bindingComponent, view, 1
                , (Button) objects[7]
                , (ConstraintLayout) objects[0]
                , (View) objects[6]
                , (OptionGridBinding) objects[1]
                , (ProgressBar) objects[3]
                , (PdfRenderView) objects[2]
                , (RelativeLayout) objects[4]
                , (TextView) objects[5]);

        // The superclass has already stored slot 0 in rootLayout, so this reads the field instead
        // of casting again.
        this.rootLayout.setTag(null);

        // Makes this binding the child's container, so a rebind requested by the child is routed
        // up through this binding.
        setContainedBinding(this.nuggetAttributes);
        setRootTag(view);
        // Invalidates this binding and the child, and schedules a rebind.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
        // Runs the child's pending bindings after this binding's own work, which is only clearing
        // the flag.
        executeBindingsOn(nuggetAttributes);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // This is reached only when this binding's own flag is zero, so the result then depends on
        // the child alone.
        return (nuggetAttributes.hasPendingBindings());
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any non-zero value marks the binding as pending, because hasPendingBindings only
            // tests for non-zero.
            dirtyFlags = 2;
        }
        // The child is invalidated as well, so a full rebind covers both layouts.
        nuggetAttributes.invalidateAll();
        requestRebind();
    }

    /**
     * Returns false for every id, which tells the caller the variable was not handled.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout declares no variables of its own.
        return false;
    }

    /**
     * No observable fields are registered, so no change is ever reported and no rebind is
     * triggered from here.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
