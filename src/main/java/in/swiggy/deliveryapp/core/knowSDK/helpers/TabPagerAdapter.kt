package `in`.swiggy.deliveryapp.core.knowSDK.helpers

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import `in`.swiggy.deliveryapp.core.knowSDK.ui.CourseListController

/**
 * The course screen's pages, one per tab: page 0 lists the partner's courses, page 1 the completed
 * ones.
 */
class TabPagerAdapter(fragmentManager: FragmentManager, private val tabCount: Int) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = tabCount

    override fun getItem(position: Int): Fragment = CourseListController.newInstance(position == 1)
}
