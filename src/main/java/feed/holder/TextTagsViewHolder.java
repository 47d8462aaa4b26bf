/*
 * Binds a text feed item with the purple text icon and strip and shows its tags only in the purple
 * row. bind stores the feed before applyTags reads it back from the field. resetVisibility and
 * bindContent run before the tags are set. applyTags here leaves the visibility of tagsContainer
 * unchanged.
 */
package feed.holder;

import android.view.View;

import com.renrirel.knownuggetssdk.DrawableResourceIds;
import com.renrirel.knownuggetssdk.modelClasses.feed.Feed;

import java.util.ArrayList;

import feed.FeedAdapter.ItemClickListener;

public class TextTagsViewHolder extends NuggetHolder{

    public Feed feed;
    /**
     * Never set in this class, so bindContent receives false unless other code writes this field.
     */
    public boolean showDetail = false;
    public ItemClickListener listener;

    public TextTagsViewHolder(View itemView, ItemClickListener listener) {
        super(itemView);
        this.listener = listener;
    }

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
     * Null or empty tags clear the purple row. A null feed or nugget throws here, because
     * nothing catches it.
     */
    public final void applyTags() {

        if (feed.getNugget().getTags() != null && !feed.getNugget().getTags().isEmpty()) {
            purpleTags.setTags(feed.getNugget().getTags());

            // One empty list is shared by the green, blue and yellow rows, so only the purple row
            // keeps tags.
            ArrayList<String> emptyList = new ArrayList<>();
            greenTags.setTags(emptyList);
            blueTags.setTags(emptyList);
            yellowTags.setTags(emptyList);
        } else {
            purpleTags.setTags(new ArrayList<String>());
        }
    }
}
