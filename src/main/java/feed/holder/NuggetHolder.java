/*
 * Base class for the nugget feed cards. The constructor stores the context, attaches card click
 * and long-click handlers, looks up the child views, hides all four tag groups and wires the more
 * button. Subclasses supply the item and the listener through getFeed and getListener. Every
 * handler calls both when it fires, so it reports the item bound at that moment. bindContent reads
 * the item the same way, so a subclass must store it before calling.
 */
package feed.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrirel.knownuggetssdk.ColorResources;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.modelClasses.TimeAgo;
import com.renrirel.knownuggetssdk.modelClasses.feed.Feed;
import com.renrirel.knownuggetssdk.utils.DateTimeFormats;
import com.renrirel.knownuggetssdk.utils.DimensionUtils;
import com.renrirel.knownuggetssdk.utils.FrescoImageLoader;

import me.gujun.android.taggroup.TagGroup;

import feed.FeedAdapter;

public abstract class NuggetHolder extends RecyclerView.ViewHolder {

    public Context context;
    public View stripView;
    public TextView titleView;
    public TextView authorView;
    public RelativeLayout typeContainer;
    public ImageView typeIcon;
    public SimpleDraweeView imageView;
    public TextView timestampView;
    public LinearLayout tagsContainer;
    public TagGroup blueTags;
    public TagGroup greenTags;
    public TagGroup yellowTags;
    public TagGroup purpleTags;
    public RelativeLayout deadlineLayout;
    public ImageView moreButton;

    public NuggetHolder(View card) {
        super(card);
        this.context = card.getContext();
        // The superclass constructor runs before the subclass body, so the subclass listener field
        // is still null here. The handlers still work because they call getListener only at click
        // time.
        setClickListeners(card);
        bindViews(card);
    }

    public Context getContext() {
        return context;
    }

    public final void setClickListeners(final View card) {

        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getListener() != null) {
                    getListener().onFeedItemClicked(getFeed(), getAdapterPosition());
                }
            }
        });

        card.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (getListener() != null) {
                    getListener().onLongClicked(getFeed(), getAdapterPosition());
                }
                // False leaves the long press unconsumed, so Android may follow it with a normal
                // click on release.
                return false;
            }
        });

    }

    /**
     * Needs moreButton already looked up, which is why bindViews calls this after the findViewById
     * steps.
     */
    public final void setMoreClickListener() {

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getListener() != null) {
                    getListener().onMoreButtonClicked(getFeed(), getAdapterPosition());
                }
            }
        });

    }

    public final void bindViews(View card) {

        stripView = card.findViewById(com.renrirel.knownuggetssdk.ViewIds.vStrip);
        titleView = card.findViewById(com.renrirel.knownuggetssdk.ViewIds.nuggetTitle);
        authorView = card.findViewById(com.renrirel.knownuggetssdk.ViewIds.authorName);
        imageView = card.findViewById(com.renrirel.knownuggetssdk.ViewIds.imageView);
        timestampView = card.findViewById(com.renrirel.knownuggetssdk.ViewIds.timestamp);
        typeContainer = card.findViewById(com.renrirel.knownuggetssdk.ViewIds.typeContainer);
        typeIcon = card.findViewById(com.renrirel.knownuggetssdk.ViewIds.ivTypeIcon);
        deadlineLayout = card.findViewById(com.renrirel.knownuggetssdk.ViewIds.deadLineLayout);
        tagsContainer = card.findViewById(com.renrirel.knownuggetssdk.ViewIds.llTags);
        blueTags = card.findViewById(com.renrirel.knownuggetssdk.ViewIds.tgBlue);
        greenTags = card.findViewById(com.renrirel.knownuggetssdk.ViewIds.tgGreen);
        yellowTags = card.findViewById(com.renrirel.knownuggetssdk.ViewIds.tgYellow);
        purpleTags = card.findViewById(com.renrirel.knownuggetssdk.ViewIds.tgPurple);
        moreButton = card.findViewById(com.renrirel.knownuggetssdk.ViewIds.moreImageView);

        // All four groups start hidden, so a group appears only if a subclass makes it visible
        // again.
        hideTagGroups();
        setMoreClickListener();

    }

    public final void hideTagGroups() {

        blueTags.setVisibility(View.GONE);
        greenTags.setVisibility(View.GONE);
        yellowTags.setVisibility(View.GONE);
        purpleTags.setVisibility(View.GONE);

    }

    /**
     * Returns without changes when the feed or its nugget is null. A pinned item, with a pinned
     * time above zero, hides the more button. In compact mode the title colour and size stay as
     * they were. Otherwise read items get the secondary colour at 15 sp and unread items the
     * primary colour at 16 sp.
     */
    public void bindContent(boolean compact) {

        if (getFeed() == null || getFeed().getNugget() == null) {
            return;
        }

        if (getFeed().getPinnedAt() > 0L) {
            moreButton.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
        }

        if (getFeed().isRead()) {
            if (!compact) {
                titleView.setTextColor(ContextCompat.getColor(getContext(), ColorResources.knColorSecondaryText));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
        } else {
            if (!compact) {
                titleView.setTextColor(ContextCompat.getColor(getContext(), ColorResources.knColorPrimaryText));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }

        titleView.setText(getFeed().getNugget().getName());
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        // Only a null first name falls back to the default text. A null last name shows the first
        // name alone, e.g. "Ann".
        if (getFeed().getAuthor() != null && getFeed().getAuthor().getFirstName() != null) {
            authorView.setText(getFeed().getAuthor().getLastName() != null ? String.format("%s %s", getFeed().getAuthor().getFirstName(), getFeed().getAuthor().getLastName()) : getFeed().getAuthor().getFirstName());
        } else {
            authorView.setText(StringResources.author);
        }

        // Type matching ignores case, e.g. "TaskList" counts as a task list. Task lists show the
        // creation day and month, or in compact mode the pinned time as a time of day. Other types
        // show a relative creation time or, in compact mode, the pinned day, month and time.
        if (getFeed().getNugget().getType().equalsIgnoreCase("tasklist") || getFeed().getNugget().getType().equalsIgnoreCase("tasklist_shared")) {

            if (getFeed().getNugget() != null) {
                titleView.setText(getFeed().getNugget().getName());
            }

            if (!compact) {
                timestampView.setText(DateTimeFormats.formatDayMonth(getFeed().getNugget().getCreatedAt()));
            } else {
                timestampView.setText(DateTimeFormats.formatTodayTime(getFeed().getPinnedAt()));
            }

        } else {

            if (!compact) {
                String timeAgo = TimeAgo.getTimeAgo(getContext(), getFeed().getCreatedAt());
                // A null from getTimeAgo falls back to the just-now string.
                timestampView.setText(timeAgo == null ? getContext().getString(StringResources.just_now) : timeAgo);

            } else {

                timestampView.setText(DateTimeFormats.formatDayMonthTime(getFeed().getPinnedAt()));

            }
        }

        // Picks the mini thumbnail if non-empty, else the full thumbnail if non-empty, else the
        // placeholder. For other types each load is wrapped, so an exception is printed and the
        // bind carries on.
        if (getFeed().getNugget().getType().equalsIgnoreCase("image-text")) {

            if (getFeed().getNugget().getMiniThumbnail() != null && !getFeed().getNugget().getMiniThumbnail().isEmpty()) {
                FrescoImageLoader.loadImageSimple(imageView, getFeed().getNugget().getMiniThumbnail());
            } else if (getFeed().getNugget().getThumbnail() != null && !getFeed().getNugget().getThumbnail().equals("")) {
                FrescoImageLoader.loadImageSimple(imageView, getFeed().getNugget().getThumbnail());
            } else {
                FrescoImageLoader.setPlaceholderImage(imageView);
            }

        } else {

            if (getFeed().getNugget().getMiniThumbnail() != null && !getFeed().getNugget().getMiniThumbnail().isEmpty()) {
                try {
                    FrescoImageLoader.loadImageSimple(imageView, getFeed().getNugget().getMiniThumbnail());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (getFeed().getNugget().getThumbnail() != null && !getFeed().getNugget().getThumbnail().equals("")) {

                try {
                    FrescoImageLoader.loadImageSimple(imageView, getFeed().getNugget().getThumbnail());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    FrescoImageLoader.setPlaceholderImage(imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The tag row shows only for a non-null, non-empty tag list.
        if (getFeed().getNugget().getTags() != null) {
            if (getFeed().getNugget().getTags().isEmpty()) {
                tagsContainer.setVisibility(View.GONE);
            } else {
                tagsContainer.setVisibility(View.VISIBLE);
            }
        } else {
            tagsContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Read items get a 3 dp strip in the primary colour, unread items a 6 dp strip in the accent
     * colour, e.g. 6 dp at density 2.0 is 12 px. The width is written into the strip's existing
     * layout params object.
     */
    public void setIconAndStrip(int iconResourceId, String value) {

        if (getFeed().isRead()) {
            float px = DimensionUtils.dpToPx(getContext().getResources(), 3);
            stripView.setBackgroundColor(getContext().getResources().getColor(ColorResources.knColorPrimary));
            stripView.getLayoutParams().width = (int) px;
            typeIcon.setImageResource(iconResourceId);
        } else {
            float px = DimensionUtils.dpToPx(getContext().getResources(), 6);
            stripView.setBackgroundColor(getContext().getResources().getColor(ColorResources.knColorAccent));
            stripView.getLayoutParams().width = (int) px;
            typeIcon.setImageResource(iconResourceId);
        }
    }

    /**
     * Returns the item from the last bind, or null before any bind. bindContent returns early on
     * null.
     */
    public abstract Feed getFeed();

    /**
     * Looked up each time a click fires. A null result makes the handlers do nothing.
     */
    public abstract FeedAdapter.ItemClickListener getListener();
}
