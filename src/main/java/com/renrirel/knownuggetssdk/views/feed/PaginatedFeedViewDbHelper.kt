/*
 * Streams one page at a time of a user's feed or pinned nuggets from the feed database into a
 * single shared callback. All state lives in the companion, so every caller shares one callback
 * and one list of attached listeners. A caller sets the callback with setDbCallBackListener, then
 * calls addFeedChildEventListener once per page. Each call attaches another listener without
 * detaching earlier ones. removeDbCallBackListener clears the callback and detaches every listener
 * added since the previous removal.
 */
package com.renrirel.knownuggetssdk.views.feed

import android.content.Context
import android.util.Log
import app.database.DatabaseConnector
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.renrirel.knownuggetssdk.Helper
import com.renrirel.knownuggetssdk.KnowNuggetsSDK
import com.renrirel.knownuggetssdk.modelClasses.FeedItem
import java.util.Timer

class PaginatedFeedViewDbHelper {
    companion object {
        /**
         * Shared by all callers; each addFeedChildEventListener call replaces the query and
         * listener held here, and adds the pair to mFeedListeners.
         */
        var mFeedChildEventListener: ChildEventListener? = null
        var mFeedDbQuery: Query? = null
        /** Every query and listener added since the last removeDbCallBackListener, which detaches them all. */
        private val mFeedListeners = ArrayList<Pair<Query, ChildEventListener>>()
        var mPaginatedFeedViewDbCallback: PaginatedFeedViewDbCallback? = null
        private var timer: Timer = Timer()

        /**
         * context must be non-null, because it is force-unwrapped to resolve the feed database
         * URL.
         */
        fun getFeedReference(context: Context?): DatabaseReference =
            FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), DatabaseConnector.resolveDbUrl(context!!, "feed")).reference

        /**
         * Builds an ordered, windowed query and attaches a listener that converts each child to a
         * FeedItem. With lastCreatedAtFeedItem 5000 and paginatedCount 10, it yields the ten
         * highest createdAt values at or below 5000. endAt is inclusive, so the item at 5000
         * arrives again.
         */
        fun addFeedChildEventListener(context: Context, paginatedCount: Int, lastCreatedAtFeedItem: Long, isPinnedFeed: Boolean) {
            val feedItems: ArrayList<FeedItem?> = ArrayList()

            val isPinnedFeedString = if (!isPinnedFeed) "feed" else "pinnedNuggets"

            mFeedDbQuery =
                getFeedReference(context).child(isPinnedFeedString).child(Helper.getUser(context).uid)
                    .orderByChild("createdAt")

            mFeedDbQuery = if (lastCreatedAtFeedItem > 0) {
                mFeedDbQuery?.endAt(lastCreatedAtFeedItem.toDouble())?.limitToLast(paginatedCount)
            } else {
                // First page: only items whose createdAt is at least 1.0E9, and only the newest
                // paginatedCount of those.
                mFeedDbQuery?.startAt(1.0E9)?.limitToLast(paginatedCount)
            }

            // Keeps this window's data synced in the local cache.
            mFeedDbQuery?.keepSynced(true)

            mFeedChildEventListener = object : ChildEventListener {
                override fun onCancelled(databaseError: DatabaseError) {}

                // The callback is read when each event arrives, so events that come before
                // setDbCallBackListener or after removal are dropped.
                override fun onChildAdded(dataSnapshot: DataSnapshot, s: String?) {
                    val feedItem = dataSnapshot.getValue(FeedItem::class.java)
                    feedItem?.key = dataSnapshot.key
                    if (!isPinnedFeed) {
                        Log.d("feedItemValue", feedItem?.key + " " + feedItem?.createdAt + ""+ dataSnapshot.value)
                    }

                    mPaginatedFeedViewDbCallback?.onFeedDataAdded(feedItem)


                }

                override fun onChildChanged(dataSnapshot: DataSnapshot, s: String?) {
                    val feedItem = dataSnapshot.getValue(FeedItem::class.java)
                    feedItem?.key = dataSnapshot.key

                    mPaginatedFeedViewDbCallback?.onFeedDataChanged(feedItem)
                }

                // The removed child's last value is still in the snapshot, so a deletion arrives
                // as a full item with its key.
                override fun onChildRemoved(dataSnapshot: DataSnapshot) {
                    val feedItem = dataSnapshot.getValue(FeedItem::class.java)
                    feedItem?.key = dataSnapshot.key
                    mPaginatedFeedViewDbCallback?.onFeedDataDeleted(feedItem)


                }

                override fun onChildMoved(dataSnapshot: DataSnapshot, s: String?) {}

            }
            if (mFeedChildEventListener != null) {
                mFeedDbQuery?.addChildEventListener(mFeedChildEventListener!!)
                mFeedDbQuery?.let { mFeedListeners.add(Pair(it, mFeedChildEventListener!!)) }
            }

        }


        /**
         * The callback is cleared before detaching, so later events from any listener still
         * attached go nowhere. mFeedChildEventListener and mFeedDbQuery keep their last values.
         */
        fun removeDbCallBackListener() {
            mPaginatedFeedViewDbCallback = null
            for ((query, listener) in mFeedListeners) {
                query.removeEventListener(listener)
            }
            mFeedListeners.clear()

        }

        fun setDbCallBackListener(paginatedFeedViewDbCallback: PaginatedFeedViewDbCallback) {
            mPaginatedFeedViewDbCallback = paginatedFeedViewDbCallback
        }

    }
}
