/*
 * Concrete binding for a layout with one vertical ViewPager2 under a ConstraintLayout root. The
 * constructor maps the tree into a two-slot array, passes the pager in slot 1 to the parent and
 * keeps slot 0 as rootLayout. dirtyFlags, set by invalidateAll and cleared by executeBindings, is
 * the only state; with nothing bound, a pass just clears it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class VerticalViewPagerBinding extends ViewPagerBinding  {

  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(com.renrirel.knownuggetssdk.ViewIds.vertical_viewpager, 1);
  }
  @NonNull
  public final ConstraintLayout rootLayout;

  public long dirtyFlags = -1;

  public VerticalViewPagerBinding(DataBindingComponent bindingComponent, @NonNull View root) {
    // Two slots: 0 for the root and 1 for the single pager id.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  public VerticalViewPagerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.viewpager2.widget.ViewPager2) bindings[1]
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Marks the binding dirty and schedules its first pass.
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
        // There are no expressions to evaluate, so after this hasPendingBindings returns false
        // until the next invalidateAll.
        dirtyFlags = 0;
    }
  }
}
