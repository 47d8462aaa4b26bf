/*
 * Holds final references to the five views of a cell layout: a color view, a RelativeLayout
 * container, a direction ImageView and two TextViews. CellViewBindingImpl builds it from the views
 * that ViewDataBinding.mapBindings finds, putting the root container in slot 0 and the other four
 * at the slots their ids map to.
 */
package in.swiggy.deliveryapp.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class CellViewBinding extends ViewDataBinding {

  @NonNull
  public final View cellColorView;
  @NonNull
  public final RelativeLayout cellInfoContainer;
  @NonNull
  public final ImageView directionIV;
  @NonNull
  public final TextView firstTextView;
  @NonNull
  public final TextView secondTextView;

  /**
   * The first three arguments go to ViewDataBinding's constructor, and the views are then stored
   * in the order given, with no checks on them.
   */
  public CellViewBinding(Object _bindingComponent, View _root, int _localFieldCount, View cellColorView,
      RelativeLayout cellInfoContainer, ImageView directionIV, TextView firstTextView,
      TextView secondTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cellColorView = cellColorView;
    this.cellInfoContainer = cellInfoContainer;
    this.directionIV = directionIV;
    this.firstTextView = firstTextView;
    this.secondTextView = secondTextView;
  }

}
