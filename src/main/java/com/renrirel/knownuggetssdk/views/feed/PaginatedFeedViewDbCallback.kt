/*
 * Receives each keyed feed item the paged feed listener reports as added, changed or removed.
 */
package com.renrirel.knownuggetssdk.views.feed

import com.renrirel.knownuggetssdk.modelClasses.FeedItem

interface PaginatedFeedViewDbCallback {
    fun onFeedDataAdded(feedItem: FeedItem?)
    fun onFeedDataChanged(feedItem: FeedItem?)
    fun onFeedDataDeleted(feedItem: FeedItem?)
}
