/*
 * Holds typed references to a loading item's views: an icon, a progress bar, and title, subtitle
 * and status text. A subclass constructor assigns each view once. Unlike most abstract bindings
 * here, this one declares no inflate method, so instances can only be created by a subclass.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class LoadingItemBinding extends ViewDataBinding {

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView statusText;

  public LoadingItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconView, ProgressBar progressBar, TextView titleText, TextView subtitleText,
      TextView statusText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconView = iconView;
    this.progressBar = progressBar;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.statusText = statusText;
  }
}
