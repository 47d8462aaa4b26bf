/*
 * Holds the views of one feed row and routes taps on it to a FeedAdapter.FeedItemListener. The
 * constructor stores the listener and attaches click and long-click handlers to the root view,
 * then looks up the child views. The handlers read listener, mFeedItem and hasPinnedHeader only
 * when a tap happens. Binding code must therefore call setFeedItem and set hasPinnedHeader before
 * the user taps, or the listener gets a stale or null item and a shifted position.
 */
package ui.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.FeedListItem;

import adapters.FeedAdapter;

import me.gujun.android.taggroup.TagGroup;

public class FeedViewHolder extends RecyclerView.ViewHolder {
    public TextView authorText;
    /**
     * Read only by the long-click handler. It defaults to false, so unless a binder sets it,
     * long-clicks report a position two below the adapter position.
     */
    public boolean hasPinnedHeader = false;
    public SimpleDraweeView imageView;
    public FeedAdapter.FeedItemListener listener;
    /**
     * Null until setFeedItem runs, and passed as-is to both listener callbacks.
     */
    public FeedListItem mFeedItem;
    public TagGroup greenTags;
    public TagGroup yellowTags;
    public TagGroup blueTags;
    public TagGroup purpleTags;
    public TextView nuggetTypeText;
    public TextView timestampText;
    public TextView titleText;
    public View typeContainer;
    public LinearLayout container;
    public ImageView typeIcon;

    public FeedViewHolder(View view, FeedAdapter.FeedItemListener feedItemListener, boolean isPinned) {
        super(view);
        this.listener = feedItemListener;
        // Attaching the handlers before the findViewById calls is fine, because they touch the
        // holder's fields only at tap time.
        setClickListeners(view);
        this.typeContainer = view.findViewById(ViewIds.typeContainer);
        this.container = view.findViewById(ViewIds.container3);
        this.nuggetTypeText = view.findViewById(ViewIds.nuggetType);
        this.greenTags = view.findViewById(ViewIds.tags_green);
        this.yellowTags = view.findViewById(ViewIds.tags_yellow);
        this.blueTags = view.findViewById(ViewIds.tags_blue);
        this.purpleTags = view.findViewById(ViewIds.tags_purple);
        this.titleText = view.findViewById(ViewIds.nuggetTitle);
        this.authorText = view.findViewById(ViewIds.authorName);
        this.imageView = view.findViewById(ViewIds.imageView);
        this.typeIcon = view.findViewById(ViewIds.typeIcon);
        this.timestampText = view.findViewById(ViewIds.timestamp);
    }

    public final void setClickListeners(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // NO_POSITION means the holder no longer maps to an adapter row, for example while
                // it is being removed, so the tap is dropped.
                if (FeedViewHolder.this.listener == null || FeedViewHolder.this.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // A plain click reports the raw adapter position, with no pinned-header
                // adjustment.
                FeedViewHolder.this.listener.onFeedItemClicked(FeedViewHolder.this.mFeedItem, FeedViewHolder.this.getAdapterPosition());
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override // android.view.View.OnLongClickListener
            public boolean onLongClick(View v) {
                if (FeedViewHolder.this.listener != null && FeedViewHolder.this.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    int adapterPosition = FeedViewHolder.this.getAdapterPosition();
                    // Without a pinned header the reported position is shifted back by two
                    if (!FeedViewHolder.this.hasPinnedHeader) {
                        // For example, adapter position 5 is reported as 3, and positions 0 and 1
                        // become -2 and -1.
                        adapterPosition = FeedViewHolder.this.getAdapterPosition() - 2;
                    }
                    FeedViewHolder.this.listener.onLongClicked(FeedViewHolder.this.mFeedItem, adapterPosition);
                }
                // Returning false marks the long click as not consumed, so other long-press
                // handling on the view, such as a context menu, can still run.
                return false;
            }
        });
    }

    public void setFeedItem(FeedListItem feedListItem) {
        this.mFeedItem = feedListItem;
    }
}
