/*
 * Wires the reaction panel's views into the binding and tracks whether a rebind is pending. The
 * private constructor receives the array that mapBindings fills, passes slots 1 to 17 to the
 * superclass and keeps slot 0 as the root layout, then registers the binding on the root and marks
 * it dirty. invalidateAll sets the flag and schedules a rebind, executeBindings clears it, and
 * hasPendingBindings reads it, each under the same lock.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/**
 * Binds nugget_attributes_pinned_layout (the reaction panel): six images in slots 1 to 6, their
 * six layouts in 7 to 12 and the five counts in 13 to 17, found by their binding tags.
 */
public class NuggetAttributesBinding extends ReactionPanelBinding {
    @NonNull
    public final LinearLayout rootLayout;

    /**
     * Starts at -1, which hasPendingBindings counts as pending; the constructor's invalidateAll
     * replaces it with 1.
     */
    public long dirtyFlags = -1L;

    public NuggetAttributesBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 18 covers slot 0 for the root plus slots 1 to 17.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, null, null));
    }

    private NuggetAttributesBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[1], (ImageView) bindings[2], (ImageView) bindings[3]
                , (ImageView) bindings[4], (ImageView) bindings[5], (ImageView) bindings[6]
                , (LinearLayout) bindings[7], (LinearLayout) bindings[8], (LinearLayout) bindings[9]
                , (LinearLayout) bindings[10], (LinearLayout) bindings[11], (LinearLayout) bindings[12]
                , (TextView) bindings[13], (TextView) bindings[14], (TextView) bindings[15]
                , (TextView) bindings[16], (TextView) bindings[17]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
