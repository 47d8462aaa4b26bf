/*
 * Binds a chart-type feed item into a card. bind stores the feed, resets views a reused card may
 * have changed, sets the chart icon and the read-state strip, and lets the base class fill title,
 * author, time and image. It then fills only the yellow tag group. The feed must be stored first,
 * because every later step reads it back through getFeed.
 */
package feed.holder;

import android.view.View;

import com.renrirel.knownuggetssdk.DrawableResourceIds;
import com.renrirel.knownuggetssdk.modelClasses.feed.Feed;

import java.util.ArrayList;

import feed.FeedAdapter;

public class ChartNuggetHolder extends NuggetHolder {

    public Feed feed;
    public FeedAdapter.ItemClickListener listener;

    public ChartNuggetHolder(View card, FeedAdapter.ItemClickListener listener) {
        super(card);
        this.listener = listener;
    }

    /**
     * Holders are reused, so each bind shows the yellow tags and the image again and hides the
     * deadline row, whatever the previous item left.
     */
    private void resetVisibility() {
        yellowTags.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        deadlineLayout.setVisibility(View.GONE);
    }

    @Override
    public Feed getFeed() {
        return feed;
    }

    @Override
    public FeedAdapter.ItemClickListener getListener() {
        return listener;
    }

    public void bind(Feed feed, boolean compact) {

        this.feed = feed;

        resetVisibility();
        setIconAndStrip(DrawableResourceIds.bar_chart_active, "#fce105");
        bindContent(compact);


        bindTags();

    }

    /**
     * Puts the tags in the yellow group and clears the others. With null or empty tags every
     * group is cleared, so none keeps the previous item's tags.
     */
    public final void bindTags() {
        if (feed.getNugget().getTags() != null && !feed.getNugget().getTags().isEmpty()) {
            yellowTags.setTags(feed.getNugget().getTags());
            ArrayList<String> emptyList = new ArrayList<>();
            greenTags.setTags(emptyList);
            purpleTags.setTags(emptyList);
            blueTags.setTags(emptyList);
        } else {
            ArrayList<String> emptyList = new ArrayList<>();
            yellowTags.setTags(emptyList);
            greenTags.setTags(emptyList);
            purpleTags.setTags(emptyList);
            blueTags.setTags(emptyList);
        }
    }
}
