/*
 * Pager adapter for story cards. Each page gets a new StoriesCardFragment given the card at that
 * position and the shared callbacks, and the page count follows the card list size.
 */
package com.renrirel.knownuggetssdk.views.stories.views

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.renrirel.knownuggetssdk.modelClasses.stories.StoriesCard

internal class StoriesCardViewPageAdapter(
    fragmentActivity: StoriesFragment,
    private val storiesCards: List<StoriesCard>,
    private val storiesCardCallback: StoriesCardFragment.StoriesCardCallbacks,
) : FragmentStateAdapter(fragmentActivity) {

    override fun createFragment(position: Int): Fragment {
        return StoriesCardFragment()
            .setStoryFeedDataAndInterface(storiesCards[position],storiesCardCallback)
    }

    override fun getItemCount(): Int {
        return storiesCards.size
    }
}
