/*
 * Builds one StoriesFragment per entry of the shared StoryDataHolder.storiesFeedList, giving each
 * its feed item and the common listener. The page count reads that same list live.
 */
package com.renrirel.knownuggetssdk.views.stories.views

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.renrirel.knownuggetssdk.views.stories.data.StoryDataHolder

class StoriesViewPageAdapter(fragmentActivity: StoriesActivity, private val storiesListener: StoriesFragment.StoriesListener) :
    FragmentStateAdapter(fragmentActivity) {
    override fun createFragment(position: Int): Fragment {
        return StoriesFragment()
                .setStoryFeedDataAndListener(StoryDataHolder.storiesFeedList[position], storiesListener)
    }

    override fun getItemCount(): Int {
        return StoryDataHolder.storiesFeedList.size
    }
}
