/*
 * Holds one media tile: a Fresco-loaded thumbnail, a remove button and, in list mode only, play
 * controls. Clicks go to the adapter's listener together with the current adapter position. The
 * constructor fixes the mode flags and looks up the views once; bindItem is called for each row to
 * attach the media and the listener.
 */
package app.media.holder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.Media;
import com.renrirel.knownuggetssdk.utils.FrescoImageLoader;

import base.BaseViewHolder;
import app.media.MediaAdapter;

public class MediaViewHolder extends BaseViewHolder implements View.OnClickListener {
    public SimpleDraweeView thumbnail;
    public ImageButton playButton;
    public RelativeLayout playLayout;
    public ImageView removeButton;
    public MediaAdapter.MediaActionListener listener;
    public Media media;
    public boolean gridMode;
    public boolean editMode;

    public MediaViewHolder(View itemView, boolean showRemove, boolean editMode, boolean gridMode) {
        super(itemView);
        // gridMode must be set before bindViews. Otherwise, in a grid layout the play views would
        // be looked up, come back null, and setting their click listener would throw.
        this.gridMode = gridMode;
        bindViews(itemView);
        this.editMode = editMode;

        // The remove button is shown when showRemove or editMode is true; otherwise it keeps the
        // visibility set in the layout.
        if (showRemove) {
            removeButton.setVisibility(View.VISIBLE);
        } else if (editMode) {
            removeButton.setVisibility(View.VISIBLE);
        }
    }

    public final void bindViews(View view) {
        thumbnail = view.findViewById(ViewIds.ivThumbnail);
        removeButton = view.findViewById(ViewIds.ivRemove);

        // grid items have no play controls
        if (!gridMode) {
            playButton = view.findViewById(ViewIds.ibPlay);
            playLayout = view.findViewById(ViewIds.rlPlay);
            playButton.setOnClickListener(this);
            playLayout.setOnClickListener(this);
        }

        thumbnail.setOnClickListener(this);
        removeButton.setOnClickListener(this);
    }

    public final void bindMedia(Media media) {
        if (media.getMediaType().equalsIgnoreCase("video")) {
            // A failed thumbnail load is printed and swallowed, so binding still goes on to the
            // remove-button step.
            try {
                FrescoImageLoader.loadUriWithPlaceholder(media.getUri(), thumbnail);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                FrescoImageLoader.loadUriWithPlaceholder(media.getUri(), thumbnail);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // In edit mode, video and pdf items hide the remove button and every other type shows it;
        // the check ignores case, so "PDF" also hides it.
        if (editMode) {
            if (media.getMediaType().equalsIgnoreCase("video") || media.getMediaType().equalsIgnoreCase("pdf")) {
                removeButton.setVisibility(View.GONE);
            } else {
                removeButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void bindItem(Media media, MediaAdapter.MediaActionListener listener) {
        this.media = media;
        this.listener = listener;
        bindMedia(media);
    }

    /**
     * getAdapterPosition can be RecyclerView.NO_POSITION while the adapter is being updated, and
     * the listener then receives that value.
     */
    public void notifyItemClicked() {
        if (this.listener != null) {
            this.listener.onMediaItemClicked(media, getAdapterPosition());
        }
    }

    public void notifyRemoveClicked() {
        if (this.listener != null) {
            this.listener.onMediaRemoveEditClicked(media, getAdapterPosition());
        }
    }

    @Override
    public void onClick(View v) {
        // The thumbnail and both play views count as an item click; grid tiles have no play views,
        // so only the thumbnail triggers it there.
        if (v.getId() == ViewIds.ivThumbnail || v.getId() == ViewIds.rlPlay || v.getId() == ViewIds.ibPlay) {
            notifyItemClicked();
        } else if (v.getId() == ViewIds.ivRemove) {
            notifyRemoveClicked();
        }
    }
}
