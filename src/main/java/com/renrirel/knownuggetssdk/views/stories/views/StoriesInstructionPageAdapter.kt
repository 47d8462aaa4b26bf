/*
 * Pager adapter that builds one StoriesInstructionFragment per instruction, in list order. The
 * page count equals the list size, so an empty list shows no pages.
 */
package com.renrirel.knownuggetssdk.views.stories.views

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.renrirel.knownuggetssdk.modelClasses.stories.InstructionDataModel

internal class StoriesInstructionPageAdapter(
    fragmentActivity: FragmentActivity,
    private val instructions: List<InstructionDataModel>,
) : FragmentStateAdapter(fragmentActivity) {

    override fun createFragment(position: Int): Fragment {
        return StoriesInstructionFragment().setInstructionData(instructions[position])
    }

    override fun getItemCount(): Int = instructions.size
}
