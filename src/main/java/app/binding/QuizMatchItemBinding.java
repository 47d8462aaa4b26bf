/*
 * Holds typed references to one match item in the quiz: a root layout, a photo view, two icon
 * views and a label. A subclass constructor fills the final fields once. The static inflate
 * methods inflate the match item layout, the three-argument form using the default binding
 * component.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;

public abstract class QuizMatchItemBinding extends ViewDataBinding {

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final SimpleDraweeView photoView;

  @NonNull
  public final ImageView firstIcon;

  @NonNull
  public final ImageView secondIcon;

  @NonNull
  public final TextView label;

  /**
   * firstIcon and secondIcon share a type, so passing them in the wrong order compiles and swaps
   * which field holds which icon.
   */
  public QuizMatchItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, SimpleDraweeView photoView, ImageView firstIcon,
      ImageView secondIcon, TextView label) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.photoView = photoView;
    this.firstIcon = firstIcon;
    this.secondIcon = secondIcon;
    this.label = label;
  }

  @NonNull
  public static QuizMatchItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static QuizMatchItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // Inflates the item layout resource, not the drag-and-match container layout.
    return ViewDataBinding.<QuizMatchItemBinding>inflateInternal(inflater, com.renrirel.knownuggetssdk.LayoutIds.lms_quiz_match_item_view, root, attachToRoot, component);
  }
}
