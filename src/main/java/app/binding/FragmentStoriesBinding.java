/*
 * Holds typed references to the views of the stories screen layout: a segmented progress bar
 * across the top, a close button, title and time text, a card pager, and a bottom bar with like
 * and comment icons, counts and containers. The constructor fills every field once, and a concrete
 * subclass must call it with views it has already looked up. The static inflate methods are the
 * entry points. The three-argument form supplies the default binding component and delegates to
 * the four-argument form, which inflates the layout and returns the binding the library creates
 * for it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.carlosmuvi.segmentedprogressbar.SegmentedProgressBar;

public abstract class FragmentStoriesBinding extends ViewDataBinding {

  @NonNull
  public final ConstraintLayout rootBottomBar;

  @NonNull
  public final SegmentedProgressBar topProgressBar;

  @NonNull
  public final Guideline midGuideline;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView commentIcon;

  @NonNull
  public final ImageView likeIcon;

  @NonNull
  public final LinearLayout commentContainer;

  @NonNull
  public final LinearLayout likeContainer;

  @NonNull
  public final TextView commentCount;

  @NonNull
  public final TextView likeCount;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ViewPager2 cardPager;

  public FragmentStoriesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootBottomBar, SegmentedProgressBar topProgressBar, Guideline midGuideline,
      ImageView closeButton, ImageView commentIcon, ImageView likeIcon, LinearLayout commentContainer,
      LinearLayout likeContainer, TextView commentCount, TextView likeCount, TextView timeText,
      TextView titleText, ViewPager2 cardPager) {
    // _localFieldCount is the number of observable fields the base class tracks; the
    // implementation subclass passes 0 because this layout binds no variables.
    super(_bindingComponent, _root, _localFieldCount);
    this.rootBottomBar = rootBottomBar;
    this.topProgressBar = topProgressBar;
    this.midGuideline = midGuideline;
    this.closeButton = closeButton;
    this.commentIcon = commentIcon;
    this.likeIcon = likeIcon;
    this.commentContainer = commentContainer;
    this.likeContainer = likeContainer;
    this.commentCount = commentCount;
    this.likeCount = likeCount;
    this.timeText = timeText;
    this.titleText = titleText;
    this.cardPager = cardPager;
  }

  @NonNull
  public static FragmentStoriesBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Delegates to the deprecated overload so both entry points share one inflation route;
    // attachToRoot true adds the inflated tree to root, as with LayoutInflater.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentStoriesBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // inflateInternal inflates the stories layout resource under root and returns the binding the
    // library created for that layout, typed as FragmentStoriesBinding.
    return ViewDataBinding.<FragmentStoriesBinding>inflateInternal(inflater, com.renrirel.knownuggetssdk.LayoutIds.fragment_stories, root, attachToRoot, component);
  }
}
