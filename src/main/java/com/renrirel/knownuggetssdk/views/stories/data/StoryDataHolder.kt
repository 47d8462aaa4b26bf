package com.renrirel.knownuggetssdk.views.stories.data

import android.annotation.SuppressLint
import android.content.Context
import bolts.Task
import com.renrirel.knownuggetssdk.Helper
import com.renrirel.knownuggetssdk.modelClasses.User
import com.renrirel.knownuggetssdk.modelClasses.stories.Comments
import com.renrirel.knownuggetssdk.modelClasses.stories.StoriesCard
import com.renrirel.knownuggetssdk.modelClasses.stories.StoriesUserFeed
import com.renrirel.knownuggetssdk.modelClasses.stories.StoryNugget
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// Singleton class to hold the data for the story feed
object StoryDataHolder {

    var currentUser: User? = null
    var currentPage = 1
    var storiesFeedList: ArrayList<StoriesUserFeed> = arrayListOf()

    interface StoriesFeedListener {
        fun onFeedSuccess()
        fun onFeedFailed()
    }

    interface StoryNuggetListener {
        fun onFeedSuccess(nugget: StoryNugget? = null)
        fun onFeedFailed()
    }

    interface StoriesCommentsListener {
        fun onFeedSuccess(comments: List<Comments>? = null)
        fun onFeedFailed()
    }

    private fun onUserFetched(it: Task<User>): User? {
        if (it.result != null) {
            currentUser = it.result
        }
        // This always returns null. A null result leaves the previous currentUser in place.
        return null
    }

    // add to the list only if it is not already there
    fun addStoryFeed(story: StoriesUserFeed) {
        // check if the story is already in the list
        storiesFeedList.none {
            // Feeds are unique by key. A second feed with an existing key is dropped, not merged.
            it.key == story.key
        }.let {
            if (it) {
                storiesFeedList.add(story)
            }
        }
    }

    fun updateStoryNugget(result: StoryNugget) {

        // do some parsing here for the nugget payload
        transformStoriesCardData(result)

        // add the nugget data to the story feed
        storiesFeedList.filter {
            it.key == result.key
        }.let {
            // A feed with the nugget's key must already be in storiesFeedList. With no match,
            // it[0] throws, and only the first matching feed gets the nugget.
            it[0].nuggetData = result
        }

    }

    // remove from the list
    fun removeStoryFeed(story: StoriesUserFeed) {
        // check if the story is already in the list
        storiesFeedList.find {
            it.key == story.key
        }.let {
            if (it != null) {
                // Only the first feed with a matching key is removed. addStoryFeed keeps at most
                // one per key.
                storiesFeedList.remove(it)
            }
        }
    }

    /**
     Transforms the payload data in a StoryNugget into a list of StoriesCard objects. Updates the storiesCardList field in the StoryNugget.
     The function assumes that every payload value is a HashMap<String, Any>.
     The order, type, url, and optional title fields are expected to be in that HashMap.
     The function creates a new StoriesCard object for each payload key. It then sorts the list of StoriesCard objects by the order field before updating storiesCardList.
     @param storyNugget The StoryNugget to update with the transformed data.
     */
    fun transformStoriesCardData(storyNugget: StoryNugget) {
        val storiesCardList: MutableList<StoriesCard> = mutableListOf()

        for (key in storyNugget.payload.keys) {
            @Suppress("UNCHECKED_CAST")
            val payloadData = storyNugget.payload[key] as HashMap<String, Any?>
            // Each payload entry must hold a Long "order" and String "type" and "url". A missing
            // key or another type makes the cast throw, so one bad entry stops the whole
            // transform.
            val order = payloadData["order"] as Long
            val type = payloadData["type"] as String
            val url = payloadData["url"] as String
            // The soft cast turns a missing or non-String title into null instead of throwing.
            val title = payloadData["title"] as? String
            val storiesCard = StoriesCard(key, order, type, url, title)
            storiesCardList.add(storiesCard)
        }

        // sortedBy is stable, so cards with equal order keep the payload key order. For example,
        // orders 3, 1, 2 become 1, 2, 3.
        storyNugget.storiesCardList = storiesCardList.sortedBy { it.order }

    }

    @SuppressLint("SuspiciousIndentation")
    fun fetchStoryNugget(
        context: Context,
        nuggetID: String,
        storiesNuggetListener: StoryNuggetListener
    ) {
        val storyDataHelper = StoriesDataHelper()

        GlobalScope.launch(Dispatchers.IO) {
            storyDataHelper.getStoryNugget(
                context,
                nuggetID,
                object: StoriesDataHelper.StoryNuggetCallback {
                    override fun onStoryNuggetSuccess(storyNugget: StoryNugget) {
                        // The nugget is stored and its cards are built before the listener runs,
                        // so the listener can already read nuggetData and storiesCardList.
                        updateStoryNugget(storyNugget)
                        storiesNuggetListener.onFeedSuccess(storyNugget)
                    }

                    override fun onStoryNuggetFailure() {
                        storiesNuggetListener.onFeedFailed()
                    }
                }
            )
        }
    }

    fun fetchNuggetComments(
        context: Context,
        nuggetID: String,
        storiesCommentsListener: StoriesCommentsListener
    ) {
        val storyDataHelper = StoriesDataHelper()

        // make an api call to get the comments for the nugget
        // and pass them on to the listener

        GlobalScope.launch(Dispatchers.IO) {
            storyDataHelper.getComments(
                context,
                nuggetID,
                object: StoriesDataHelper.StoryCommentsCallback {
                    override fun onStoryCommentsSuccess(commentList: List<Comments>) {
                        storiesCommentsListener.onFeedSuccess(commentList)
                    }

                    override fun onStoryCommentsFailure() {
                        storiesCommentsListener.onFeedFailed()
                    }
                },
                20,
                0L)
        }



    }

    fun fetchStoryFeed(context: Context, storiesFeedListener: StoriesFeedListener) {

        val storyDataHelper = StoriesDataHelper()

        storyDataHelper.getStoryListByPaging(
            context,
            currentPage,
            object : StoriesDataHelper.StoryListCallback {
                override fun onStoryListSuccess(storiesUserFeed: StoriesUserFeed) {
                    addStoryFeed(storiesUserFeed)

                    // The listener is notified after every success, even when the feed was a
                    // duplicate and was skipped.
                    storiesFeedListener.onFeedSuccess()
                }

                override fun onStoryListDeleted(storiesUserFeed: StoriesUserFeed) {
                    // Removal does not notify storiesFeedListener.
                    removeStoryFeed(storiesUserFeed)

                }

                override fun onStoryListFailure() {
                    storiesFeedListener.onFeedFailed()
                }
            })

    }

    fun fetchUserInfo(context: Context) {
        val fb = Helper.getUser(context)
        Helper.getUser(context, fb.getUid()).continueWith {
            onUserFetched(it)
        }
    }

}
