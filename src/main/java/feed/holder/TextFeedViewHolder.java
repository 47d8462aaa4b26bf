/*
 * Binds a text feed item with the purple text icon and strip and shows the nugget's tags in the
 * purple row. bind stores the feed first, because applyTags reads that field rather than a
 * parameter. It then resets visibility and lets the inherited bindContent fill the shared content
 * before the tags are applied.
 */
package feed.holder;

import android.view.View;

import com.renrirel.knownuggetssdk.DrawableResourceIds;
import com.renrirel.knownuggetssdk.modelClasses.feed.Feed;

import java.util.ArrayList;

import feed.FeedAdapter.ItemClickListener;

public class TextFeedViewHolder extends NuggetHolder {

    public Feed feed;
    /**
     * Never set in this class, so bindContent receives false unless other code writes this public
     * field.
     */
    public boolean showDetail = false;
    public ItemClickListener listener;

    public TextFeedViewHolder(View itemView, ItemClickListener listener) {
        super(itemView);
        this.listener = listener;
    }

    /**
     * Shows the purple tag row and the image and hides the inherited deadline layout for text
     * items.
     */
    private void resetVisibility() {
        purpleTags.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        deadlineLayout.setVisibility(View.GONE);
    }

    @Override
    public Feed getFeed() {
        return feed;
    }

    @Override
    public ItemClickListener getListener() {
        return listener;
    }


    public void bind(Feed feed, boolean showConnections) {
        this.feed = feed;
        resetVisibility();
        setIconAndStrip(DrawableResourceIds.text, "#7352ff");
        bindContent(showDetail);
        applyTags();
    }

    /**
     * Null tags leave the container as it was, and empty tags hide it; both clear the purple row.
     * A NullPointerException from a missing feed or nugget is caught, and nothing more is changed.
     */
    public final void applyTags() {

        try {
            if (feed.getNugget().getTags() != null) {
                if (!feed.getNugget().getTags().isEmpty()) {
                    tagsContainer.setVisibility(View.VISIBLE);
                    purpleTags.setTags(feed.getNugget().getTags());

                    // The green, blue and yellow rows share one empty list, so only the purple row
                    // shows tags.
                    ArrayList<String> emptyList = new ArrayList<>();
                    greenTags.setTags(emptyList);
                    blueTags.setTags(emptyList);
                    yellowTags.setTags(emptyList);
                } else {
                    tagsContainer.setVisibility(View.GONE);
                    purpleTags.setTags(new ArrayList<String>());
                }
            } else {
                purpleTags.setTags(new ArrayList<String>());
            }
        } catch (NullPointerException e) {
        }
    }
}
