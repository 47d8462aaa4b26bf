/*
 * Shows the story feed as a horizontal, clickable list and auto-scrolls it once data arrives.
 * Construction inflates the binding, installs the layout manager and adapter, then requests the
 * feed from StoryDataHolder. When the feed arrives, the adapter gets the shared list and an
 * auto-scroll helper is built around it. Each completed layout lets that helper handle video
 * positions. A click pauses the helper and opens StoriesActivity at that position. Hosts must call
 * onResume themselves.
 */
package com.renrirel.knownuggetssdk.views.stories.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.StoryListViewBinding
import com.renrirel.knownuggetssdk.customViews.CustomLayoutManager
import com.renrirel.knownuggetssdk.views.stories.data.StoryDataHolder

class StoriesListView : ConstraintLayout, StoriesListAdapter.ItemClickListener {

    var binding: StoryListViewBinding? = null
    /**
     * Stays null until the feed loads, so every use goes through a safe call.
     */
    var autoScrollRecyclerViewHelper: StoriesAutoScrollRecyclerViewHelper? = null

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }


    fun loadStoryFeed() {
        StoryDataHolder.fetchStoryFeed(context, object : StoryDataHolder.StoriesFeedListener {
            override fun onFeedSuccess() {
                // This cast needs setupFeedList to have installed the adapter already, which is
                // why init runs it before loadStoryFeed.
                val adapter: StoriesListAdapter = binding?.recyclerView?.adapter as StoriesListAdapter
                adapter.setUserFeedItem(StoryDataHolder.storiesFeedList)
                autoScrollRecyclerViewHelper = StoriesAutoScrollRecyclerViewHelper(
                        StoryDataHolder.storiesFeedList,
                        binding?.recyclerView!!,
                        context)
            }

            // On failure the helper stays null, so later pause, resume and layout callbacks do
            // nothing.
            override fun onFeedFailed() {
            }
        })
    }

    fun setupFeedList() {
        binding?.recyclerView?.layoutManager =
                object : CustomLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
                    override fun onLayoutCompleted(state: RecyclerView.State) {
                        super.onLayoutCompleted(state)
                        // With an empty feed the helper has nothing to check, so layout passes
                        // skip it.
                        if (StoryDataHolder.storiesFeedList.size > 0) {
                            autoScrollRecyclerViewHelper?.handleIfPositionIsVideo()
                        }
                    }
                }

        binding?.recyclerView?.adapter = StoriesListAdapter(this)

    }

    fun init(context: Context, attrs: AttributeSet?) {
        binding = StoryListViewBinding.inflate(LayoutInflater.from(context), this, true)
        setupFeedList()
        loadStoryFeed()
    }

    /**
     * Pauses auto-scroll before leaving so it does not keep running behind the opened stories
     * screen.
     */
    override fun onItemClickListener(position: Int) {
        autoScrollRecyclerViewHelper?.onPause()
        StoriesActivity.startStoriesActivity(context, position)
    }

    fun onResume() {
        autoScrollRecyclerViewHelper?.onResume()
    }
}
