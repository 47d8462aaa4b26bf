/*
 * Holds typed references to every view of a detail screen. These cover a root container, an action
 * button, an image carousel, a GIF view, a thumbnail, a play icon and a cover image. There is also
 * a favorite icon, control and action rows, a divider, a seek bar, a video player, a progress bar,
 * four tag groups, a toolbar and six text labels. It also keeps a nested binding for an included
 * section. The fields are set once, in the constructor, by a concrete subclass that has already
 * mapped the view tree. No inflate helper or binding logic lives here; this class only exposes the
 * views.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.renrirel.knownuggetssdk.utils.GifImageView;
import com.renrirel.knownuggetssdk.views.carouselView.ImageCarousel;

import me.gujun.android.taggroup.TagGroup;

/**
 * Abstract: a concrete subclass supplies the mapped views through the constructor and does the
 * binding work.
 */
public abstract class NuggetDetailBinding extends ViewDataBinding  {

    @NonNull
    public final RelativeLayout rlRoot;
    @NonNull
    public final Button btnAction;
    @NonNull
    public final ImageCarousel carousel;
    @NonNull
    public final GifImageView gifImage;
    @NonNull
    public final ImageView ivThumbnail;
    @NonNull
    public final ImageView ivPlay;
    @NonNull
    public final SimpleDraweeView dvCover;
    @NonNull
    public final ImageView ivFavorite;
    @NonNull
    public final LinearLayout llControls1;
    @NonNull
    public final LinearLayout llControls2;
    @NonNull
    public final LinearLayout llControls3;
    @NonNull
    public final LinearLayout llControls4;
    @NonNull
    public final View viewDivider;
    /**
     * A nested binding rather than a view; the included section's views are reached through it.
     */
    @NonNull
    public final IncludedInfoBinding includedInfo;
    @NonNull
    public final SeekBar seekBar;
    /**
     * An ExoPlayer view; attaching and releasing a player is left to code that uses this binding.
     */
    @NonNull
    public final PlayerView playerView;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final RelativeLayout rlActions1;
    @NonNull
    public final RelativeLayout rlActions2;
    @NonNull
    public final RelativeLayout rlActions3;
    @NonNull
    public final RelativeLayout rlActions4;
    @NonNull
    public final RelativeLayout rlActions5;
    @NonNull
    public final TagGroup tagGroup1;
    @NonNull
    public final TagGroup tagGroup2;
    @NonNull
    public final TagGroup tagGroup3;
    @NonNull
    public final TagGroup tagGroup4;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvDescription;
    @NonNull
    public final TextView tvAuthor;
    @NonNull
    public final TextView tvDate;
    @NonNull
    public final TextView tvCount;
    @NonNull
    public final TextView tvLabel;

    /**
     * Parameters are taken in the same order as the fields are declared. Neighbours of the same
     * type, such as the four TagGroups or the five action rows, are not checked against each
     * other. A subclass that swaps two of them still compiles but binds the wrong views.
     */
    public NuggetDetailBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RelativeLayout rlRoot, Button btnAction, ImageCarousel carousel, GifImageView gifImage
        , ImageView ivThumbnail, ImageView ivPlay, SimpleDraweeView dvCover
        , ImageView ivFavorite, LinearLayout llControls1, LinearLayout llControls2
        , LinearLayout llControls3, LinearLayout llControls4, View viewDivider
        , IncludedInfoBinding includedInfo, SeekBar seekBar, PlayerView playerView
        , ProgressBar progressBar, RelativeLayout rlActions1, RelativeLayout rlActions2
        , RelativeLayout rlActions3, RelativeLayout rlActions4, RelativeLayout rlActions5
        , TagGroup tagGroup1, TagGroup tagGroup2, TagGroup tagGroup3, TagGroup tagGroup4
        , Toolbar toolbar, TextView tvTitle, TextView tvDescription, TextView tvAuthor
        , TextView tvDate, TextView tvCount, TextView tvLabel
    ) {
        // _localFieldCount sizes the superclass's table of observed fields and goes through
        // unchanged.
        super(_bindingComponent, _root, _localFieldCount);
        this.rlRoot = rlRoot;
        this.btnAction = btnAction;
        this.carousel = carousel;
        this.gifImage = gifImage;
        this.ivThumbnail = ivThumbnail;
        this.ivPlay = ivPlay;
        this.dvCover = dvCover;
        this.ivFavorite = ivFavorite;
        this.llControls1 = llControls1;
        this.llControls2 = llControls2;
        this.llControls3 = llControls3;
        this.llControls4 = llControls4;
        this.viewDivider = viewDivider;
        // Stored as given: the nested binding is shared with whoever created it and is not rebuilt
        // here.
        this.includedInfo = includedInfo;
        this.seekBar = seekBar;
        this.playerView = playerView;
        this.progressBar = progressBar;
        this.rlActions1 = rlActions1;
        this.rlActions2 = rlActions2;
        this.rlActions3 = rlActions3;
        this.rlActions4 = rlActions4;
        this.rlActions5 = rlActions5;
        this.tagGroup1 = tagGroup1;
        this.tagGroup2 = tagGroup2;
        this.tagGroup3 = tagGroup3;
        this.tagGroup4 = tagGroup4;
        this.toolbar = toolbar;
        this.tvTitle = tvTitle;
        this.tvDescription = tvDescription;
        this.tvAuthor = tvAuthor;
        this.tvDate = tvDate;
        this.tvCount = tvCount;
        this.tvLabel = tvLabel;
    }

}
