/*
 * Binds a mic-type feed item into a card. bind stores the feed, resets visibility, sets the mic
 * icon and read-state strip, and lets the base class fill title, author, time and image. It then
 * places the tags in the blue group. bind must store the feed first, since each later step reads
 * it through getFeed.
 */
package feed.holder;

import android.view.View;

import com.renrirel.knownuggetssdk.DrawableResourceIds;
import com.renrirel.knownuggetssdk.modelClasses.feed.Feed;

import java.util.ArrayList;

import feed.FeedAdapter;

public class MicNuggetCardHolder extends NuggetHolder {

    public Feed feed;
    public FeedAdapter.ItemClickListener listener;

    public MicNuggetCardHolder(View card, FeedAdapter.ItemClickListener listener) {
        super(card);
        this.listener = listener;
    }

    /**
     * Runs on each bind because the holder is reused. It shows the blue group and the image and
     * hides the deadline row.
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

    public void bind(Feed feed, boolean compact) {

        this.feed = feed;

        resetVisibility();
        setIconAndStrip(DrawableResourceIds.mic_blue, "#13a0f1");
        bindContent(compact);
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
