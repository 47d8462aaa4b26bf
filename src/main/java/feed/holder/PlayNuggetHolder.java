/*
 * Fills a play-type feed card. bind stores the feed for getFeed, shows the blue tags and image
 * again, hides the deadline row, and sets the play icon and read-state strip. It then runs the
 * shared content binding and fills the blue tag group. The feed is stored first because each later
 * step reads it back through getFeed.
 */
package feed.holder;

import android.view.View;

import com.renrirel.knownuggetssdk.DrawableResourceIds;
import com.renrirel.knownuggetssdk.modelClasses.feed.Feed;

import java.util.ArrayList;

import feed.FeedAdapter;

public class PlayNuggetHolder extends NuggetHolder {

    public Feed feed;
    public FeedAdapter.ItemClickListener listener;

    public PlayNuggetHolder(View card, FeedAdapter.ItemClickListener listener) {
        super(card);
        this.listener = listener;
    }

    /**
     * Needed on each bind because a reused holder may still carry the view states of an earlier
     * item.
     */
    private void resetVisibility() {
        blueTags.setVisibility(View.VISIBLE);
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

    public void bind(Feed feed, boolean compactMode) {

        this.feed = feed;

        resetVisibility();
        setIconAndStrip(DrawableResourceIds.play_arrow_48, "#13A0F1");
        bindContent(compactMode);
        bindTags();
    }

    /**
     * Puts the tags in the blue group and clears the others. With null or empty tags the blue
     * group is cleared.
     */
    public final void bindTags() {
        if (feed.getNugget().getTags() != null && !feed.getNugget().getTags().isEmpty()) {
            blueTags.setTags(feed.getNugget().getTags());
            ArrayList<String> emptyList = new ArrayList<>();
            greenTags.setTags(emptyList);
            purpleTags.setTags(emptyList);
            yellowTags.setTags(emptyList);
        } else {
            blueTags.setTags(new ArrayList<String>());
        }
    }
}
