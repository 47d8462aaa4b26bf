/*
 * Keeps the stories screen's root frame and one flag that says whether a rebind is due. The
 * constructor maps a single slot, takes slot 0 as the root, clears its tag, registers the binding
 * on it and invalidates. Every later rebind only zeroes the flag.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binds activity_stories: its root alone. It has no variables, so a rebind only clears the dirty flags.
 */
public class StoriesInstructionsBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout rootLayout;

    /**
     * Starts at -1, which is nonzero like any pending state; the constructor's invalidateAll sets
     * it to 1 before any bind runs.
     */
    public long dirtyFlags = -1L;

    public StoriesInstructionsBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
    }

    private StoriesInstructionsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootLayout = (FrameLayout) bindings[0];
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
