/*
 * Declares the story item's views as final fields that a concrete binding fills once through the
 * protected constructor, after the base ViewDataBinding is set up with the component, root and
 * local field count. The static inflate inflates view_story_item_view through
 * ViewDataBinding.inflateInternal with the default binding component. The object it returns is
 * whichever binding class data binding maps to that layout, typed as this base.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.renrirel.knownuggetssdk.LayoutIds;

/**
 * Views of one story in the stories strip (view_story_item_view): the author line, the card, the
 * thumbnail frame and image, the story name and the player, inside the root container.
 * StoryItemBinding is its concrete binding.
 */
public abstract class ViewStoryItemBindingBase extends ViewDataBinding {
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final CardView cardView;
    @NonNull
    public final FrameLayout flImageView;
    @NonNull
    public final SimpleDraweeView ivThumbnail;
    @NonNull
    public final TextView tvNotes;
    @NonNull
    public final PlayerView playerView;
    @NonNull
    public final RelativeLayout rlPlayerContainer;

    protected ViewStoryItemBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
        TextView tvTitle, CardView cardView, FrameLayout flImageView, SimpleDraweeView ivThumbnail,
        TextView tvNotes, PlayerView playerView, RelativeLayout rlPlayerContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvTitle = tvTitle;
        this.cardView = cardView;
        this.flImageView = flImageView;
        this.ivThumbnail = ivThumbnail;
        this.tvNotes = tvNotes;
        this.playerView = playerView;
        this.rlPlayerContainer = rlPlayerContainer;
    }

    @NonNull
    public static ViewStoryItemBindingBase inflate(@NonNull LayoutInflater inflater, ViewGroup root,
        boolean attachToRoot) {
        // With a non-null root, the item's layout parameters come from that parent even when
        // attachToRoot is false; the view is added to root only when attachToRoot is true.
        return ViewDataBinding.<ViewStoryItemBindingBase>inflateInternal(inflater,
            LayoutIds.view_story_item_view, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
