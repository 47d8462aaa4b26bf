/*
 * Binds a feed item that carries a deadline into a card and colors the card by how much time is
 * left. The constructor looks up this holder's own views once through bindDeadlineViews. Each
 * later bindDeadline call stores the feed, resets visibility and lets the inherited bindContent
 * fill the shared content. It then picks one of four color schemes: overdue, due within a
 * caller-given number of hours, due later, or no deadline. getFeed and getListener return the
 * stored feed and listener to inherited code.
 */
package feed.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.renrirel.knownuggetssdk.ColorResources;
import com.renrirel.knownuggetssdk.DrawableResourceIds;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.feed.Feed;
import com.renrirel.knownuggetssdk.utils.DateTimeFormats;
import com.renrirel.knownuggetssdk.utils.DimensionUtils;

import java.util.Date;

import androidx.core.content.ContextCompat;
import feed.FeedAdapter.ItemClickListener;

public class DeadlineViewHolder extends NuggetHolder {
    public TextView nuggetTitle, authorName, timestamp, deadlineText, completionText;
    public CardView cardView;
    public ImageView typeIcon2, deadlineIcon, moreIcon;
    public LinearLayout deadlineLayout2;
    /**
     * Set by each bindDeadline call, so getFeed returns null until the first bind.
     */
    public Feed feed;
    public ItemClickListener listener;

    public DeadlineViewHolder(View itemView, ItemClickListener listener) {
        super(itemView);
        this.listener = listener;
        // bindDeadlineViews is final, so no subclass can override it while it runs during construction.
        bindDeadlineViews(itemView);
    }

    /**
     * Runs before bindContent on every bind, so the shared views start from one state: the
     * inherited image hidden, and the inherited deadline layout and the white more icon shown.
     */
    private void resetVisibility() {
        imageView.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        deadlineLayout.setVisibility(View.VISIBLE);
        moreIcon.setVisibility(View.VISIBLE);
        moreIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), DrawableResourceIds.ic_more_white));
    }

    @Override
    public Feed getFeed() {
        return feed;
    }

    @Override
    public ItemClickListener getListener() {
        return listener;
    }

    /**
     * markAsDelayedAt is a count of hours, and showDetail goes straight to bindContent. The feed
     * is stored first because getFeed and later steps read the field.
     */
    public void bindDeadline(Feed feed, long markAsDelayedAt, boolean showDetail) {
        this.feed = feed;
        deadlineLayout2.setBackgroundResource(DrawableResourceIds.deadline_background);
        resetVisibility();
        bindContent(showDetail);
        // The strip is fixed at 3 dp, converted to pixels and truncated to a whole number.
        float stripWidth = DimensionUtils.dpToPx(getContext().getResources(), 3);
        stripView.getLayoutParams().width = (int) stripWidth;
        // A deadline of zero or less counts as no deadline. A positive value is taken as epoch
        // milliseconds by new Date.
        if (feed.getNugget().getDeadline() > 0) {
            Date deadLineDate = new Date(feed.getNugget().getDeadline());
            Date today = new Date();
            String deadlineString = DateTimeFormats.formatMonthDayTime(deadLineDate);
            // A negative gap means the deadline has passed, which gives the red card with white
            // text and yellow completion text.
            if ((deadLineDate.getTime() - today.getTime()) < 0) {
                cardView.setCardBackgroundColor(Color.parseColor("#A72D2C"));
                stripView.setBackgroundColor(Color.parseColor("#EF5350"));
                authorName.setTextColor(ContextCompat.getColor(getContext(), ColorResources.knColorWhite));
                nuggetTitle.setTextColor(ContextCompat.getColor(getContext(), ColorResources.knColorWhite));
                timestamp.setTextColor(ContextCompat.getColor(getContext(), ColorResources.knColorWhite));
                completionText.setTextColor(getContext().getResources().getColor(ColorResources.knColorYellow));
                typeIcon2.setImageResource(DrawableResourceIds.new_task_inactive);
                moreIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), DrawableResourceIds.ic_more_white));


            } else if (deadLineDate.getTime() - today.getTime() <= markAsDelayedAt * 60 * 60 * 1000) {
                cardView.setCardBackgroundColor(Color.parseColor("#F5A623"));
                stripView.setBackgroundColor(Color.parseColor("#FFEB3B"));
                authorName.setTextColor(ContextCompat.getColor(getContext(), ColorResources.kncolor4D));
                timestamp.setTextColor(ContextCompat.getColor(getContext(), ColorResources.kncolor4D));
                nuggetTitle.setTextColor(ContextCompat.getColor(getContext(), ColorResources.kncolor2D));
                completionText.setTextColor(ContextCompat.getColor(getContext(), ColorResources.kncolor2D));
                typeIcon2.setImageResource(DrawableResourceIds.new_task_inactive);
                moreIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), DrawableResourceIds.ic_more_white));

            } else if ((deadLineDate.getTime() - today.getTime()) > markAsDelayedAt * 60 * 60 * 1000) {
                cardView.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
                stripView.setBackgroundColor(Color.parseColor("#C74B56"));
                authorName.setTextColor(ContextCompat.getColor(getContext(), ColorResources.kncolor4D));
                timestamp.setTextColor(getContext().getResources().getColor(ColorResources.kncolorB9));
                nuggetTitle.setTextColor(ContextCompat.getColor(getContext(), ColorResources.kncolor2D));
                completionText.setTextColor(ContextCompat.getColor(getContext(), ColorResources.kncolor2D));
                typeIcon2.setImageResource(DrawableResourceIds.new_task_active);
                moreIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), DrawableResourceIds.ic_more_black));

            }


            // The formatted date and the clock icon are set only when a deadline exists. The
            // no-deadline branch empties the text instead.
            deadlineText.setText(deadlineString);
            deadlineIcon.setImageResource(DrawableResourceIds.ic_access_time_black_24dp);

        } else {
            // With no deadline the card gets the same white scheme as a distant deadline, so
            // colors from an earlier bind of this holder don't remain.
            cardView.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
            stripView.setBackgroundColor(Color.parseColor("#C74B56"));
            authorName.setTextColor(ContextCompat.getColor(getContext(), ColorResources.kncolor4D));
            timestamp.setTextColor(getContext().getResources().getColor(ColorResources.kncolorB9));
            nuggetTitle.setTextColor(ContextCompat.getColor(getContext(), ColorResources.kncolor2D));
            completionText.setTextColor(ContextCompat.getColor(getContext(), ColorResources.kncolor2D));
            moreIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), DrawableResourceIds.ic_more_black));
            deadlineText.setText("");
            typeIcon2.setImageResource(DrawableResourceIds.new_task_active);
            // Runs last so it overrides the VISIBLE state that resetVisibility set at the start of
            // this call.
            hideProgress();
        }
    }


    /**
     * Finds only the views this class declares. stripView, deadlineLayout and the image are
     * inherited and are not looked up here.
     */
    public final void bindDeadlineViews(View itemView) {
        nuggetTitle = itemView.findViewById(ViewIds.nuggetTitle);
        authorName = itemView.findViewById(ViewIds.authorName);
        timestamp = itemView.findViewById(ViewIds.timestamp);
        deadlineText = itemView.findViewById(ViewIds.deadLineTv);
        typeIcon2 = itemView.findViewById(ViewIds.ivTypeIcon);
        deadlineIcon = itemView.findViewById(ViewIds.deadlineImage);
        completionText = itemView.findViewById(ViewIds.percentagetCompletion);
        deadlineLayout2 = itemView.findViewById(ViewIds.llDeadline);
        cardView = itemView.findViewById(ViewIds.cvItem);
        moreIcon = itemView.findViewById(ViewIds.moreImageView);
    }

    /**
     * INVISIBLE rather than GONE, so the layout keeps its space while hidden.
     */
    public final void hideProgress() {
        deadlineLayout.setVisibility(View.INVISIBLE);
    }

}
