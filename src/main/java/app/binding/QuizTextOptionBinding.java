/*
 * Binds a list item layout that holds a single quiz text option view inside a root
 * ConstraintLayout. The static table gives that view slot 1, and mapBindings fills a two-slot
 * array. The constructor passes slot 1 to the superclass and keeps slot 0 as rootLayout. A pending
 * rebind is tracked only by dirtyFlags, which invalidateAll sets and executeBindings clears.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.lms.views.coursecards.quizcard.QuizTextOptionView;

public class QuizTextOptionBinding extends QuizTextOptionListItemBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(ViewIds.quiz_text_option, 1);
    }

    @NonNull
    public final ConstraintLayout rootLayout;
    // view dirty flag
    public long dirtyFlags = -1;

    public QuizTextOptionBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 slots: the root plus the one option view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    public QuizTextOptionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 is cast to QuizTextOptionView, so a different view type under that id throws
        // ClassCastException here.
        super(bindingComponent, root, 0
                , (QuizTextOptionView) bindings[1]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the root's view tag once mapping is done.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Leaves the binding pending, so one rebind runs after construction.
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
            // Non-zero, including the initial -1, counts as pending.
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
        // Schedules executeBindings; it does not run inline.
        requestRebind();
    }
}
