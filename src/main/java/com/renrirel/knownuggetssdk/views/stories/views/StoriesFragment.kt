/*
 * Shows one story's title, age, like and comment counts and pages through its cards, moving on
 * each time the current card reports completion. The host must call setStoryFeedDataAndListener
 * before the view is created; without a feed only the close button is wired. If the feed row
 * carries no nugget yet, StoryDataHolder fetches it and the story is bound when it arrives, while
 * a failed or null fetch leaves the page blank. Opening comments pauses the current card, which is
 * found through the tag ViewPager2 gives its page fragment.
 */
package com.renrirel.knownuggetssdk.views.stories.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.FragmentStoriesBinding
import com.renrirel.knownuggetssdk.lms.views.customviews.comment.CommentBottomSheet
import com.renrirel.knownuggetssdk.modelClasses.TimeAgo
import com.renrirel.knownuggetssdk.modelClasses.stories.StoriesUserFeed
import com.renrirel.knownuggetssdk.modelClasses.stories.StoryNugget
import com.renrirel.knownuggetssdk.views.stories.data.StoryDataHolder

/**
 * One story: its name, age, like and comment counts, and a pager of its cards that moves on as
 * each card completes. The last card's end, and the close button, go to the StoriesListener.
 */
class StoriesFragment : Fragment(), StoriesCardFragment.StoriesCardCallbacks {

    interface StoriesListener {
        fun onStoryCompleted()
        fun onStoryClosed()
    }

    var binding: FragmentStoriesBinding? = null
    private var storiesUserFeed: StoriesUserFeed? = null
    private var storiesListener: StoriesListener? = null

    /**
     * Returns this so the fragment can be configured in the same expression that creates it.
     */
    fun setStoryFeedDataAndListener(
        storiesUserFeed: StoriesUserFeed,
        storiesListener: StoriesListener
    ): StoriesFragment {
        this.storiesUserFeed = storiesUserFeed
        this.storiesListener = storiesListener
        return this
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentStoriesBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Wired before the feed check, so a page without a feed can still be closed.
        binding?.closeButton?.setOnClickListener { storiesListener?.onStoryClosed() }
        val feed = storiesUserFeed ?: return
        val nugget = feed.nuggetData
        if (nugget != null) {
            bindStory(feed, nugget)
        } else {
            // The list row may not have fetched the nugget yet.
            StoryDataHolder.fetchStoryNugget(requireContext(), feed.key,
                object : StoryDataHolder.StoryNuggetListener {
                    override fun onFeedSuccess(nugget: StoryNugget?) {
                        // A nugget that arrives after onDestroyView is dropped, because bindStory
                        // returns when the binding is null.
                        nugget?.let { bindStory(feed, it) }
                    }

                    override fun onFeedFailed() {
                    }
                })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun bindStory(feed: StoriesUserFeed, nugget: StoryNugget) {
        val binding = binding ?: return
        binding.titleText.text = nugget.name
        binding.timeText.text = TimeAgo.getTimeAgo(requireContext(), feed.createdAt)
        binding.likeCount.text = nugget.likes.toString()
        binding.commentCount.text = nugget.comments.toString()
        binding.commentContainer.setOnClickListener { showComments(nugget) }
        // A null card list gives an empty pager, so no card ever completes and the story only ends
        // by closing.
        binding.cardPager.adapter =
            StoriesCardViewPageAdapter(this, nugget.storiesCardList.orEmpty(), this)
    }

    /** The card stops while the comments are open and starts again when they are dismissed. */
    private fun showComments(nugget: StoryNugget) {
        val commentBottomSheet = CommentBottomSheet(requireActivity())
        // When no card fragment has been created yet, the sheet opens without a callback and
        // nothing is paused.
        currentCardFragment()?.let {
            it.onPauseContent(false)
            commentBottomSheet.commentBottomCallBack = PauseAndResumeChildFragmentCallback(it)
        }
        commentBottomSheet.showBottomSheet(nugget)
    }

    // ViewPager2 tags each page fragment "f" + its item id, which is the position here.
    private fun currentCardFragment(): StoriesCardFragment? =
        childFragmentManager.findFragmentByTag("f" + binding?.cardPager?.currentItem) as? StoriesCardFragment

    override fun onCardCompleted() {
        // A completion that arrives after the view is destroyed is ignored.
        val cardPager = binding?.cardPager ?: return
        val next = cardPager.currentItem + 1
        // With three cards, completing index 2 gives next 3, which is not below 3, so the story
        // completes; a missing adapter counts as zero items and completes the story at once.
        if (next < (cardPager.adapter?.itemCount ?: 0)) {
            cardPager.currentItem = next
        } else {
            storiesListener?.onStoryCompleted()
        }
    }
}
