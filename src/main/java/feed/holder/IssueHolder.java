/*
 * Binds an issue feed item into its card: author, title, location, type, status, severity, time,
 * an indicator bubble and a mute icon. The constructor looks up the views and wires card and
 * more-button clicks to the listener. Each click reports the feed stored by the last bind and the
 * current adapter position. bind first decides whether the card is shown at all when muting is
 * enabled, then stores the feed and runs the bind helpers. setShowMuted has to be called before
 * bind to affect that item.
 */
package feed.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renrirel.knownuggetssdk.ColorResources;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.modelClasses.feed.Feed;
import com.renrirel.knownuggetssdk.utils.DateTimeFormats;

import base.BaseViewHolder;

import feed.FeedAdapter;

public class IssueHolder extends BaseViewHolder {
    public TextView titleView;
    public TextView authorView;
    public TextView locationView;
    public TextView typeView;
    public TextView statusView;
    public TextView timeView;
    public TextView severityView;
    public View severityStrip;
    public ImageView moreButton;
    public ImageView muteIcon;
    public View cardView;
    public View bubbleView;

    public FeedAdapter.ItemClickListener listener;
    public Feed feed;

    /**
     * Fixed at construction, muteEnabled turns on the visibility filter in bind, and showMuted
     * picks which side of it is shown.
     */
    public boolean muteEnabled;
    public boolean showMuted = false;

    public void setShowMuted(boolean showMuted) {
        this.showMuted = showMuted;
    }

    public IssueHolder(@NonNull View card, boolean enableMute, FeedAdapter.ItemClickListener listener) {
        super(card);
        this.cardView = card;
        this.listener = listener;
        this.muteEnabled = enableMute;

        titleView = card.findViewById(com.renrirel.knownuggetssdk.ViewIds.nuggetTitle);
        authorView = card.findViewById(com.renrirel.knownuggetssdk.ViewIds.authorName);
        locationView = card.findViewById(com.renrirel.knownuggetssdk.ViewIds.issue_location);
        timeView = card.findViewById(com.renrirel.knownuggetssdk.ViewIds.issueTime);
        typeView = card.findViewById(com.renrirel.knownuggetssdk.ViewIds.issue_type);
        statusView = card.findViewById(com.renrirel.knownuggetssdk.ViewIds.tvStatus);
        moreButton = card.findViewById(com.renrirel.knownuggetssdk.ViewIds.moreImageView);
        severityView = card.findViewById(com.renrirel.knownuggetssdk.ViewIds.tvIssueSeverity);
        severityStrip = card.findViewById(com.renrirel.knownuggetssdk.ViewIds.vSeverity);
        bubbleView = card.findViewById(com.renrirel.knownuggetssdk.ViewIds.vIndicator);
        muteIcon = card.findViewById(com.renrirel.knownuggetssdk.ViewIds.ivMute);

        // The handlers read the feed field when they fire, so they report the item bound last, or
        // null before the first bind.
        setItemClickListeners(card);

        // The more button reports a long click to the listener
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onLongClicked(feed, getAdapterPosition());
                }
            }
        });
    }

    /**
     * Multiplies by the display density, e.g. 8 dp at density 2.0 gives 16.0, which bind truncates
     * to an int margin.
     */
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public final void setItemClickListeners(final View card) {
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFeedItemClicked(feed, getAdapterPosition());
                }
            }
        });
        card.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onLongClicked(feed, getAdapterPosition());
                }
                // Returning false leaves the long click unconsumed, so Android may also deliver a
                // normal click when the finger lifts, and the listener can get both calls.
                return false;
            }
        });

    }

    public void bind(final Feed feed) {

        // With muting enabled, only muted or only unmuted issues are shown, depending on showMuted
        if (muteEnabled) {
            if (!showMuted) {
                if (feed.getNugget().isMuted()) {
                    if (cardView != null) {
                        cardView.setVisibility(View.GONE);
                        // Besides GONE, the card gets 0 by 0 params with no margins, so the hidden
                        // item takes no height or spacing in the list.
                        cardView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                    }
                } else {
                    if (cardView != null) {
                        cardView.setVisibility(View.VISIBLE);

                        // A shown card gets new match-parent by wrap-content params with 8 dp
                        // margins on the left, right and bottom and none on top. This undoes the
                        // zero size a hidden bind may have left on this reused view.
                        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        int margin = (int) dpToPx(getContext(), 8);

                        params.setMargins(margin, 0, margin, margin);

                        cardView.setLayoutParams(params);
                    }
                }
            } else {

                // With showMuted true the filter is inverted: muted issues are shown and unmuted
                // ones are collapsed the same way.
                if (feed.getNugget().isMuted()) {
                    if (cardView != null) {
                        cardView.setVisibility(View.VISIBLE);

                        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        int margin = (int) dpToPx(getContext(), 8);

                        params.setMargins(margin, 0, margin, margin);

                        cardView.setLayoutParams(params);
                    }
                } else {
                    if (cardView != null) {
                        cardView.setVisibility(View.GONE);
                        cardView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                    }
                }
            }
        }

        // Stored after the visibility step and before the helpers, since bindIncidentType and the
        // click handlers read this field.
        this.feed = feed;

        if (feed.getAuthor() != null && feed.getAuthor().getFirstName() != null) {
            // Both names are joined by one space, e.g. "Ann Lee". With no last name only the first
            // name is shown, and with no author or no first name the fixed author text.
            authorView.setText(feed.getAuthor().getLastName() != null ? String.format("%s %s", feed.getAuthor().getFirstName(), feed.getAuthor().getLastName()) : feed.getAuthor().getFirstName());
        } else {
            authorView.setText(StringResources.author);
        }
        titleView.setText(this.feed.getNugget().getName());
        locationView.setText(this.feed.getNugget().getIncidentLocation());

        bindIncidentType(feed);
        bindStatus(feed);
        bindSeverity(feed);
        bindTime(feed);
        bindBubble(feed);

        // The icon marks a muted issue whether or not the filter is enabled.
        if (feed.getNugget().isMuted()) {
            muteIcon.setVisibility(View.VISIBLE);
        } else {
            muteIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the refresh time if it is above zero, else the creation time if it is above zero. With
     * neither, the view becomes INVISIBLE and keeps its space. A null feed or nugget leaves the
     * view unchanged.
     */
    public void bindTime(Feed feed) {

        if (feed != null && feed.getNugget() != null) {
            if (feed.getNugget().getFeedRefreshedAt() > 0) {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(DateTimeFormats.formatDayMonth(feed.getNugget().getFeedRefreshedAt()));

            } else if (feed.getNugget().getCreatedAt() > 0) {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(DateTimeFormats.formatDayMonth(feed.getNugget().getCreatedAt()));

            } else {
                timeView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * An empty severity hides both label and strip. Otherwise both show in the nugget's colour
     * string when it is non-empty, or in red when it is null or empty. Color.parseColor throws
     * IllegalArgumentException on a string it cannot read.
     */
    public final void bindSeverity(Feed feed) {
        if (feed.getNugget() != null) {

            if (feed.getNugget().getSeverity().isEmpty()) {
                severityView.setVisibility(View.GONE);
                severityStrip.setVisibility(View.GONE);
            } else {
                severityView.setVisibility(View.VISIBLE);
                severityStrip.setVisibility(View.VISIBLE);

                if (feed.getNugget().getSeverityColor() != null && !feed.getNugget().getSeverityColor().isEmpty()) {
                    severityStrip.setBackgroundColor(Color.parseColor(feed.getNugget().getSeverityColor()));
                    severityView.setTextColor(Color.parseColor(feed.getNugget().getSeverityColor()));
                    severityView.setText(feed.getNugget().getSeverity());
                } else {
                    severityStrip.setBackgroundColor(Color.RED);
                    severityView.setTextColor(Color.RED);
                    severityView.setText(feed.getNugget().getSeverity());
                }

            }
        }
    }

    /**
     * A null or empty type hides the label. The text is read from this.feed, not the argument.
     */
    public final void bindIncidentType(Feed feed) {
        if (feed.getNugget().getIncidentType() == null || feed.getNugget().getIncidentType().isEmpty()) {
            typeView.setVisibility(View.GONE);
        } else {
            typeView.setVisibility(View.VISIBLE);
            typeView.setText(this.feed.getNugget().getIncidentType());
        }
    }

    /**
     * Only OPEN and CLOSED, compared ignoring case, are shown, e.g. "closed" shows the closed text
     * in green. A null or any other status hides the label.
     */
    public final void bindStatus(Feed feed) {
        if (feed.getNugget().getStatus() != null) {
            statusView.setVisibility(View.VISIBLE);
            if (feed.getNugget().getStatus().equalsIgnoreCase("OPEN")) {
                statusView.setText(StringResources.open);
                statusView.setTextColor(ContextCompat.getColor(getContext(), ColorResources.KnColorRed));
            } else if (feed.getNugget().getStatus().equalsIgnoreCase("CLOSED")) {
                statusView.setText(StringResources.closeC);
                statusView.setTextColor(ContextCompat.getColor(getContext(), ColorResources.green_color_picker));
            } else {
                statusView.setVisibility(View.GONE);
            }
        } else {
            statusView.setVisibility(View.GONE);
        }
    }


    /**
     * Set on each bind from the feed's own flag, so a reused card never keeps the previous item's
     * bubble.
     */
    public void bindBubble(Feed feed) {
        if (feed.isShowBubble()) {
            bubbleView.setVisibility(View.VISIBLE);
        } else {
            bubbleView.setVisibility(View.GONE);
        }
    }
}
