/*
 * Concrete binding for the text question layout. mapBindings fills five slots: the root
 * ConstraintLayout in slot 0 and the four views registered in the static table. The constructor
 * hands those views to the superclass in its parameter order. dirtyFlags alone tracks pending
 * work: invalidateAll sets it to 1 and requests a rebind, and executeBindings clears it because
 * there are no expressions to evaluate.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renrirel.knownuggetssdk.ViewIds;

public class SurveyTextQuestionBindingImpl extends SurveyTextQuestionBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 1–4 here are read back in the constructor, so renumbering one means changing its
        // cast index too.
        sViewsWithIds.put(ViewIds.scroll_view, 1);
        sViewsWithIds.put(ViewIds.textQuestion, 2);
        sViewsWithIds.put(ViewIds.textAnswer, 3);
        sViewsWithIds.put(ViewIds.bt_proceed, 4);
    }

    @NonNull
    public final ConstraintLayout rootLayout;
    // view dirty flag
    public long dirtyFlags = -1;

    public SurveyTextQuestionBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: the root plus four ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    public SurveyTextQuestionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reads slots 4, 1, 3 and 2 for the button, scroll view, answer input and question text.
        super(bindingComponent, root, 0
                , (Button) bindings[4]
                , (ScrollView) bindings[1]
                , (EditText) bindings[3]
                , (TextView) bindings[2]
        );
        // The root needs no id entry, because mapBindings places it in slot 0.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Constructing the binding leaves it pending until the first executeBindings.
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
            // Any non-zero flag value counts as pending.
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
        // Schedules executeBindings rather than running it here.
        requestRebind();
    }
}
