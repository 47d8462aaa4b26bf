/*
 * Binds a rating survey layout: a scroll view, a survey image, question text, a rating slider with
 * min and max labels, and a proceed button. Seven ids are mapped to slots 1–7 of an eight-slot
 * array filled by mapBindings. The second constructor casts those slots to the superclass
 * parameters and stores slot 0 as rootLayout. With no expressions, the binding only tracks in
 * dirtyFlags whether a rebind is pending.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.customViews.RatingSliderView;

public class SurveyRatingBinding extends SurveyNpsBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Each slot number here is read back by index in the constructor below, so both must
        // change together.
        sViewsWithIds.put(ViewIds.scroll_view, 1);
        sViewsWithIds.put(ViewIds.survey_image, 2);
        sViewsWithIds.put(ViewIds.ratingQuestion, 3);
        sViewsWithIds.put(ViewIds.ratingSliderView, 4);
        sViewsWithIds.put(ViewIds.minRatingLabel, 5);
        sViewsWithIds.put(ViewIds.maxRatingLabel, 6);
        sViewsWithIds.put(ViewIds.bt_proceed, 7);
    }

    @NonNull
    public final ConstraintLayout rootLayout;
    // view dirty flag
    public long dirtyFlags = -1;

    public SurveyRatingBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the root slot plus the seven registered ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    public SurveyRatingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow superclass order, reading slots 7, 3, 5, 6, 4, 1 and 2. The three
        // TextViews are told apart only by position, so reordering them compiles but binds the
        // wrong views.
        super(bindingComponent, root, 0
                , (Button) bindings[7]
                , (TextView) bindings[3]
                , (TextView) bindings[5]
                , (TextView) bindings[6]
                , (RatingSliderView) bindings[4]
                , (ScrollView) bindings[1]
                , (ImageView) bindings[2]
        );
        // Slot 0 is the layout root, which has no entry in the id table.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Associates this binding with the root view for later lookup.
        setRootTag(root);
        // Sets the flag to 1 and schedules the first rebind.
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
            // Reads the flag under the lock that invalidateAll and executeBindings use when
            // writing it.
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
        // requestRebind schedules the pending executeBindings call instead of running it here.
        requestRebind();
    }
}
