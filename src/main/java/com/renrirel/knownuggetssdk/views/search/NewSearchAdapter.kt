/*
 * Reuses the feed adapter unchanged except for the layout each search item inflates.
 */
package com.renrirel.knownuggetssdk.views.search

import com.renrirel.knownuggetssdk.LayoutIds
import feed.adapter.FeedAdapter

class NewSearchAdapter : FeedAdapter() {
    override fun getItemLayoutId(): Int = LayoutIds.new_search_feed_item
}
