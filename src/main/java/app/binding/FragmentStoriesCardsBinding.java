/*
 * Holds typed references to the views of a single story card: the card's root layout, a cover
 * image, a video player view, a loading progress bar and an avatar image. A subclass constructor
 * supplies the views, and they stay fixed afterwards. The static inflate methods inflate the card
 * layout; the three-argument form fills in the default binding component before delegating.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.exoplayer2.ui.PlayerView;

public abstract class FragmentStoriesCardsBinding extends ViewDataBinding {

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final SimpleDraweeView avatarImage;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final ImageView coverImage;

  /**
   * Parameter order differs from field declaration order, with the cover image second and the
   * avatar last, so callers must pass views in this parameter order.
   */
  public FragmentStoriesCardsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, ImageView coverImage, PlayerView playerView,
      ProgressBar loadingBar, SimpleDraweeView avatarImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.coverImage = coverImage;
    this.playerView = playerView;
    this.loadingBar = loadingBar;
    this.avatarImage = avatarImage;
  }

  @NonNull
  public static FragmentStoriesCardsBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentStoriesCardsBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // Inflates the card layout resource, not the stories screen layout that FragmentStoriesBinding
    // uses.
    return ViewDataBinding.<FragmentStoriesCardsBinding>inflateInternal(inflater, com.renrirel.knownuggetssdk.LayoutIds.fragment_stories_cards, root, attachToRoot, component);
  }
}
