/*
 * Holds typed references to an instruction item: a guideline, title and description text, and an
 * icon. A subclass constructor assigns the final fields once. The static inflate methods inflate
 * the instruction item layout, the three-argument form supplying the default binding component
 * before delegating.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ViewInstructionItemBinding extends ViewDataBinding {

  @NonNull
  public final Guideline midGuideline;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final ImageView iconView;

  /**
   * titleText comes before descriptionText; because both are TextViews, swapped arguments would
   * compile and put each text view in the other field.
   */
  public ViewInstructionItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline midGuideline, TextView titleText, TextView descriptionText, ImageView iconView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.midGuideline = midGuideline;
    this.titleText = titleText;
    this.descriptionText = descriptionText;
    this.iconView = iconView;
  }

  @NonNull
  public static ViewInstructionItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewInstructionItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // The deprecated overload lets a caller pass its own binding component in place of the
    // default.
    return ViewDataBinding.<ViewInstructionItemBinding>inflateInternal(inflater, com.renrirel.knownuggetssdk.LayoutIds.view_instruction_item_view, root, attachToRoot, component);
  }
}
