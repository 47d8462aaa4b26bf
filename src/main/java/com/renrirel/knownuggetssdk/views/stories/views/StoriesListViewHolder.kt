/*
 * Binds one story card and loads its nugget details when the feed item lacks them. A missing
 * nugget is fetched asynchronously, and boundFeed ensures a late result only reaches the item the
 * holder still shows. The click listener is replaced on every bind, so it reports the current
 * position.
 */
package com.renrirel.knownuggetssdk.views.stories.views

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import app.binding.ViewStoryItemBindingBase
import com.renrirel.knownuggetssdk.modelClasses.stories.StoriesUserFeed
import com.renrirel.knownuggetssdk.modelClasses.stories.StoryNugget
import com.renrirel.knownuggetssdk.utils.FrescoImageLoader
import com.renrirel.knownuggetssdk.views.stories.data.StoryDataHolder

class StoriesListViewHolder(val context: Context, private val viewStoryItemViewBinding: ViewStoryItemBindingBase) :
    RecyclerView.ViewHolder(viewStoryItemViewBinding.root) {

    /**
     * Records which feed item this holder currently displays, used to drop fetch results that
     * arrive after the holder has been recycled.
     */
    private var boundFeed: StoriesUserFeed? = null

    // bind the binding with data
    fun bind(storiesUserFeed: StoriesUserFeed, position: Int, itemClickListener: StoriesListAdapter.ItemClickListener) {
        boundFeed = storiesUserFeed
        if (storiesUserFeed.nuggetData == null) {
            StoryDataHolder.fetchStoryNugget(context, storiesUserFeed.key, object : StoryDataHolder.StoryNuggetListener {
                override fun onFeedSuccess(storyNugget: StoryNugget?) {
                    // If the holder was bound to item A, then rebound to item B before A's fetch
                    // returned, boundFeed is B, so A's nugget is discarded.
                    if (boundFeed === storiesUserFeed) {
                        bindNuggetData(storyNugget)
                    }
                }

                override fun onFeedFailed() {
                }
            })
        } else {
            bindNuggetData(storiesUserFeed.nuggetData)
        }

        viewStoryItemViewBinding.cardView.setOnClickListener {
            itemClickListener.onItemClickListener(position)
        }
    }

    /**
     * A null nugget passes null text and a null image URL through to the views and loader.
     */
    fun bindNuggetData(storyNugget: StoryNugget?) {
        viewStoryItemViewBinding.tvNotes.text = storyNugget?.name
        viewStoryItemViewBinding.tvTitle.text = storyNugget?.authorName

        FrescoImageLoader.loadZoomableSimpleImage(
                viewStoryItemViewBinding.ivThumbnail,
                storyNugget?.thumbnail?.get("imageUrl"))
    }

}
