/*
 * Concrete binding for the survey title-and-description layout, built from an already-inflated
 * root view. The two-argument constructor maps the tree into a five-slot array, casts slots 1 to 4
 * into the parent's views and keeps slot 0 as rootLayout. invalidateAll, hasPendingBindings and
 * executeBindings share dirtyFlags under the object's lock; no data is bound, so a pass only
 * clears it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class SurveyTitleDescriptionBindingImpl extends SurveyTitleDescriptionBinding  {

  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // The root takes slot 0, so the four ids fill slots 1 to 4.
    sViewsWithIds.put(com.renrirel.knownuggetssdk.ViewIds.scroll_view, 1);
    sViewsWithIds.put(com.renrirel.knownuggetssdk.ViewIds.tvTitle, 2);
    sViewsWithIds.put(com.renrirel.knownuggetssdk.ViewIds.tvDescription, 3);
    sViewsWithIds.put(com.renrirel.knownuggetssdk.ViewIds.bt_proceed, 4);
  }
  @NonNull
  public final ConstraintLayout rootLayout;

  public long dirtyFlags = -1;

  public SurveyTitleDescriptionBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
    // 5 is the highest slot, 4, plus one for the root at slot 0.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  public SurveyTitleDescriptionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The parent's order is button, scroll view, description, title, so the slots go 4, 1, 3, 2:
    // slot 3 is the tvDescription id and slot 2 is tvTitle.
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[4]
        , (android.widget.ScrollView) bindings[1]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[2]
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Leaves dirtyFlags at 1 and schedules a first pass, which resets it to 0.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x1l;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void executeBindings(){
    synchronized(this) {
        // After this, hasPendingBindings returns false until the next invalidateAll.
        dirtyFlags = 0;
    }
  }
}
