package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/**
 * Binds view_instruction_pager_view (the stories' instruction pager): back and next buttons, the
 * page dots, the title, skip and done, and the pager, found by their binding tags. It has no
 * variables, so a rebind only clears the dirty flags.
 */
public class InstructionsBinding extends InstructionPagerBinding {
    public long dirtyFlags = -1L;

    public InstructionsBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, null));
    }

    private InstructionsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ImageButton) bindings[1]
                , (android.widget.ImageButton) bindings[2]
                , (com.google.android.material.tabs.TabLayout) bindings[3]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[6]
                , (androidx.viewpager2.widget.ViewPager2) bindings[7]);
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
