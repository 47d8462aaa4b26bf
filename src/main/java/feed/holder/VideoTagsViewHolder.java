/*
 * Binds a video item with the green camera icon and strip and puts the nugget's tags in the green
 * row only. The feed is stored first because applyTags reads it from the field. Visibility is
 * reset and bindContent runs before the tags are applied.
 */
package feed.holder;

import android.view.View;

import com.renrirel.knownuggetssdk.DrawableResourceIds;
import com.renrirel.knownuggetssdk.modelClasses.feed.Feed;

import java.util.ArrayList;

import feed.FeedAdapter.ItemClickListener;

public class VideoTagsViewHolder extends NuggetHolder {

    public Feed feed;
    /**
     * Never set in this class, so bindContent receives false unless other code writes this public
     * field.
     */
    public boolean showDetail = false;
    public ItemClickListener listener;

    public VideoTagsViewHolder(View itemView, ItemClickListener listener) {
        super(itemView);
        this.listener = listener;
    }

    private void resetVisibility() {
        greenTags.setVisibility(View.VISIBLE);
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
        setIconAndStrip(DrawableResourceIds.video_cam_green, "#51e78f");
        bindContent(showDetail);
        applyTags();
    }

    /**
     * Null or empty tags clear the green row. A null feed or nugget throws here.
     */
    public final void applyTags() {

        if (feed.getNugget().getTags() != null && !feed.getNugget().getTags().isEmpty()) {
            greenTags.setTags(feed.getNugget().getTags());

            // The purple, blue and yellow rows get one shared empty list, so tags appear only in
            // the green row.
            ArrayList<String> emptyList = new ArrayList<>();
            purpleTags.setTags(emptyList);
            blueTags.setTags(emptyList);
            yellowTags.setTags(emptyList);
        } else {
            greenTags.setTags(new ArrayList<String>());
        }
    }
}
