/*
 * Concrete binding for an image option item, created from an already-inflated root view. The
 * two-argument constructor maps the tree into a six-slot array. The array constructor casts the
 * slots and passes them to the parent in its parameter order, including slot 0, the root.
 * dirtyFlags tracks pending work through invalidateAll, hasPendingBindings and executeBindings;
 * nothing is bound, so a pass only clears the flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ImageOptionItemBinding extends DragDropItemBinding  {

  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Slots 1 and 2 hold one text and image pair, slots 4 and 5 a second pair, and slot 3 an inner
    // layout.
    sViewsWithIds.put(com.renrirel.knownuggetssdk.ViewIds.text, 1);
    sViewsWithIds.put(com.renrirel.knownuggetssdk.ViewIds.iv_image_option, 2);
    sViewsWithIds.put(com.renrirel.knownuggetssdk.ViewIds.inner_layout_item, 3);
    sViewsWithIds.put(com.renrirel.knownuggetssdk.ViewIds.text_a, 4);
    sViewsWithIds.put(com.renrirel.knownuggetssdk.ViewIds.iv_image_option_a, 5);
  }

  public long dirtyFlags = -1;

  public ImageOptionItemBinding(DataBindingComponent bindingComponent, @NonNull View root) {
    // 6 is the highest slot, 5, plus one for the root in slot 0.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  public ImageOptionItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Unlike the other implementation classes here, the root layout in slot 0 goes to the parent
    // rather than into a field of this class.
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
        , (com.facebook.drawee.view.SimpleDraweeView) bindings[2]
        , (com.facebook.drawee.view.SimpleDraweeView) bindings[5]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[4]
        );
    // Clears the plain tag of the parent's leftContainer view once mapBindings has run, then
    // attaches this binding to root.
    this.leftContainer.setTag(null);
    setRootTag(root);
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
        // No data is bound, so clearing the flag is the entire binding pass.
        dirtyFlags = 0;
    }
  }
}
