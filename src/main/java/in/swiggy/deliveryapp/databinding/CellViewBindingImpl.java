package in.swiggy.deliveryapp.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import in.swiggy.deliveryapp.R;

public class CellViewBindingImpl extends CellViewBinding  {

  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  public static final SparseIntArray sViewsWithIds;
  static {
    // Maps view ids to slots in the bindings array. Slot 0, the root container, is not listed
    // here.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.cellColorView, 1);
    sViewsWithIds.put(R.id.directionIV, 2);
    sViewsWithIds.put(R.id.first_text_view, 3);
    sViewsWithIds.put(R.id.second_text_view, 4);
  }

  public CellViewBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
    // The size 5 covers slot 0 plus the four mapped ids, so adding an id means raising it.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  public CellViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The slot order must match sViewsWithIds: 0 is the container, 1 the color view, 2 the
    // direction image, 3 and 4 the texts.
    super(bindingComponent, root, 0
        , (View) bindings[1]
        , (RelativeLayout) bindings[0]
        , (ImageView) bindings[2]
        , (TextView) bindings[3]
        , (TextView) bindings[4]
        );
    this.cellInfoContainer.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  /**
   * Starts as -1 with every bit set, and the constructor's invalidateAll() call replaces it with 1.
   */
  public long dirtyFlags = -1;
  @Override
  protected void executeBindings() {
    // Clears every flag under the lock. After this, hasPendingBindings() returns false until
    // invalidateAll() runs again.
    synchronized(this) {
        dirtyFlags = 0;
    }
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
  public void invalidateAll() {
    synchronized(this) {
        // Sets only bit 1 under the lock, then calls requestRebind() outside it.
        dirtyFlags = 0x1L;
    }
    requestRebind();
  }
}
