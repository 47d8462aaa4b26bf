/*
 * Reads stories, story nuggets and comments from the app's Firebase databases and hands the
 * results to small callback interfaces. A paged story list combines two listeners. A one-shot
 * value listener reports only an empty result, as a failure. A child listener sends its events
 * through handleStorySnapshot to the success or deleted callback. Instances hold no state; only
 * the current paged list query and its listener live in the companion, so each new page detaches
 * the previous page's listener. Comments and single nuggets go through a Debouncer with a delay of
 * 200 rather than direct listeners.
 */
package com.renrirel.knownuggetssdk.views.stories.data

import android.content.Context
import android.util.Log
import app.nugget.sdk.Debouncer
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener
import com.renrirel.knownuggetssdk.Helper
import com.renrirel.knownuggetssdk.KnowNuggetsSDK
import com.renrirel.knownuggetssdk.lms.views.CourseDbRef.CourseDBRefHelper
import com.renrirel.knownuggetssdk.modelClasses.stories.Comments
import com.renrirel.knownuggetssdk.modelClasses.stories.StoriesUserFeed
import com.renrirel.knownuggetssdk.modelClasses.stories.StoryNugget
import com.renrirel.knownuggetssdk.utils.SessionHelper

class StoriesDataHelper {

    companion object {
        // StoryDataHolder makes a new helper for every fetch, so the paged listener is kept here.
        private var pagedStoryListQuery: Query? = null
        private var pagedStoryListListener: ChildEventListener? = null
    }

    interface StoryListCallback {
        fun onStoryListSuccess(feed: StoriesUserFeed)
        fun onStoryListDeleted(feed: StoriesUserFeed)
        fun onStoryListFailure()
    }

    interface StoryNuggetCallback {
        fun onStoryNuggetSuccess(nugget: StoryNugget)
        fun onStoryNuggetFailure()
    }

    interface StoryCommentsCallback {
        fun onStoryCommentsSuccess(comments: List<Comments>)
        fun onStoryCommentsFailure()
    }

    /**
     * Ignores snapshots with no value. Otherwise it converts the snapshot to StoriesUserFeed, sets
     * its key, and routes it to onStoryListDeleted or onStoryListSuccess depending on isDeleted. A
     * null key would throw at the cast, and a value that converts to null is dropped silently.
     */
    fun handleStorySnapshot(
        dataSnapshot: DataSnapshot,
        isDeleted: Boolean,
        callback: StoryListCallback
    ) {
        if (dataSnapshot.value != null) {
            Log.d("storiesData", "" + dataSnapshot.value)
            val feed = dataSnapshot.getValue(StoriesUserFeed::class.java)
            feed?.key = dataSnapshot.key as String
            if (isDeleted) {
                feed?.let {
                    callback.onStoryListDeleted(it)
                }
            } else {
                feed?.let {
                    callback.onStoryListSuccess(it)
                }
            }
        }
    }

    /**
     * Returns the listener that addChildEventListener attaches, so the caller can detach it later.
     * Removals are reported as deletions, and moves are ignored.
     */
    fun addStoryListListener(query: Query, callback: StoryListCallback): ChildEventListener? {
        return query.addChildEventListener(object : ChildEventListener {
            override fun onCancelled(databaseError: DatabaseError) {
                callback.onStoryListFailure()
            }

            override fun onChildAdded(dataSnapshot: DataSnapshot, s: String?) {
                handleStorySnapshot(dataSnapshot, false, callback)
            }

            override fun onChildChanged(dataSnapshot: DataSnapshot, s: String?) {
                handleStorySnapshot(dataSnapshot, false, callback)
            }

            override fun onChildRemoved(dataSnapshot: DataSnapshot) {
                handleStorySnapshot(dataSnapshot, true, callback)
            }

            override fun onChildMoved(dataSnapshot: DataSnapshot, s: String?) {

            }

        })
    }

    /**
     * One-shot check. The listener detaches itself on the first data and reports failure only when
     * the query has no data. An empty list therefore surfaces as onStoryListFailure, while the
     * items themselves come from the child listener.
     */
    fun addStoryValueListener(query: Query, callback: StoryListCallback) {
        query.addValueEventListener(object : ValueEventListener {
            override fun onCancelled(databaseError: DatabaseError) {
                callback.onStoryListFailure()
            }

            override fun onDataChange(dataSnapshot: DataSnapshot) {
                query.removeEventListener(this)
                if (dataSnapshot.value == null) {
                    callback.onStoryListFailure()
                }
            }

        })
    }

    fun getComments(
        context: Context,
        nuggetId: String,
        storyCommentsCallback: StoryCommentsCallback,
        paginatedCommentsCount: Int,
        lastCommentCreatedAt: Long
    ) {
        // Uses the app instance's default database URL, unlike the story queries, which go through
        // CourseDBRefHelper.
        val commentsRef =
            FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).reference.child("comments")
                .child(nuggetId)

        val query: Query
        // A later page ends at the given createdAt inclusive, so the boundary comment is returned
        // again. A lastCommentCreatedAt of zero or less loads the newest paginatedCommentsCount
        // comments.
        query = if (lastCommentCreatedAt > 0) {
            commentsRef.orderByChild("createdAt").endAt(lastCommentCreatedAt.toDouble()).limitToLast(paginatedCommentsCount)
        } else {
            commentsRef.orderByChild("createdAt").limitToLast(paginatedCommentsCount)
        }

        val debouncer = Debouncer()
        debouncer.delay = 200
        debouncer.addDebouncedQuery(query, object : Debouncer.DebounceListener {

            override fun onDataChange(dataSnapshot: DataSnapshot) {
                if (dataSnapshot.value != null) {
                    try {
                        val comments: MutableList<Comments> = ArrayList()

                        // Children iterate in query order, so comments arrive oldest first by
                        // createdAt. Entries that convert to null are skipped, and an empty
                        // snapshot triggers neither callback.
                        for (snapshot in dataSnapshot.children) {
                            val comment = snapshot.getValue(Comments::class.java)
                            if (comment != null) {
                                comments.add(comment)
                            }
                        }

                        storyCommentsCallback.onStoryCommentsSuccess(comments)

                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onCancelled(dbError: DatabaseError) {
                storyCommentsCallback.onStoryCommentsFailure()
            }

        })

    }


    /**
     * Each page widens a single window instead of offsetting it: page 3 asks for the last 60
     * stories with createdAt of at least 1.0E9. The new child listener reports every child in that
     * window as added, including the ones earlier pages already delivered.
     */
    fun getStoryListByPaging(context: Context, page: Int, storyListCallback: StoryListCallback) {
        val query =
            CourseDBRefHelper.getSecDbRef(context)
                .child("clientOrganizations").child(SessionHelper.getOrganization(context))
                .child("userFeed").child(Helper.getUser(context).uid)
                .child("stories").orderByChild("createdAt").startAt(1.0E9)
                .limitToLast(page * 20)
        addStoryValueListener(query, storyListCallback)
        query.keepSynced(true)
        // Detaches the previous page's child listener before storing the new one, so only one
        // paged listener stays attached across all helper instances.
        pagedStoryListListener?.let { pagedStoryListQuery?.removeEventListener(it) }
        pagedStoryListListener = addStoryListListener(query, storyListCallback)
        pagedStoryListQuery = query
    }

    fun getStoryNugget(
        context: Context,
        nuggetId: String,
        storyNuggetCallback: StoryNuggetCallback
    ) {
        // Reads a single story node. A missing node calls neither callback, and an exception
        // during conversion is only printed.
        val query =
            CourseDBRefHelper.getSecDbRef(context)
                .child("clientOrganizations").child(SessionHelper.getOrganization(context))
                .child("nuggets").child("stories")
                .child(nuggetId)

        val debouncer = Debouncer()
        debouncer.delay = 200
        debouncer.addDebouncedReference(query, object : Debouncer.DebounceListener {

            override fun onDataChange(dataSnapshot: DataSnapshot) {
                if (dataSnapshot.value != null) {
                    try {
                        val nugget = dataSnapshot.getValue(StoryNugget::class.java)
                        nugget?.key = dataSnapshot.key!!
                        nugget?.let {
                            storyNuggetCallback.onStoryNuggetSuccess(it)
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onCancelled(dbError: DatabaseError) {
                storyNuggetCallback.onStoryNuggetFailure()
            }

        })

    }
}
