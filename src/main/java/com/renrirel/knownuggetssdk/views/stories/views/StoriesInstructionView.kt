/*
 * Shows a four-page instruction walkthrough in a ViewPager2 linked to a tab indicator. Every
 * constructor inflates the layout into this view, installs the pager adapter and wires the
 * buttons. Swiping is disabled, so pages change only through skip, next and back, which all go
 * through goToPage. goToPage also switches the controls, and on the last page only the page title
 * remains visible. Done and the page title report closing through instructionCallBack, which the
 * host sets.
 */
package com.renrirel.knownuggetssdk.views.stories.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.google.android.material.tabs.TabLayoutMediator
import app.binding.InstructionPagerBinding
import com.renrirel.knownuggetssdk.DrawableResourceIds
import com.renrirel.knownuggetssdk.StringResources
import com.renrirel.knownuggetssdk.modelClasses.stories.InstructionDataModel

class StoriesInstructionView : ConstraintLayout {

    /**
     * Assigned in initView during construction. It is nullable, so every access uses safe calls.
     */
    var binding: InstructionPagerBinding? = null

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context, attrs)
    }

    /**
     * List order is the page order. goToPage's last-page check (position > 2) depends on there
     * being four entries.
     */
    private fun createInstructionList(): ArrayList<InstructionDataModel> {
        val doodleList = ArrayList<InstructionDataModel>()
        doodleList.add(
            InstructionDataModel(
                DrawableResourceIds.kn_iv_stories_instruction_a,
                StringResources.stories_inst_title_a,
                StringResources.stories_inst_disc_a
            )
        )
        doodleList.add(
            InstructionDataModel(
                DrawableResourceIds.kn_iv_stories_instruction_b,
                StringResources.stories_inst_title_b,
                StringResources.stories_inst_disc_b
            )
        )
        doodleList.add(
            InstructionDataModel(
                DrawableResourceIds.kn_iv_stories_instruction_d,
                StringResources.stories_inst_title_c,
                StringResources.stories_inst_disc_c
            )
        )
        doodleList.add(
            InstructionDataModel(
                DrawableResourceIds.kn_iv_stories_instruction_c,
                StringResources.stories_inst_title_d,
                StringResources.stories_inst_disc_d
            )
        )
        return doodleList
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        // Passing true attaches the inflated layout directly as a child of this view.
        this.binding = InstructionPagerBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
        setupPager()
        setupClickListeners()
    }

    private fun goToPage(position: Int) {
        binding?.viewPager?.setCurrentItem(position)
        // Index 3 is the last of the four pages. Pages 0–2 show skip, done and next and hide the
        // title, and the last page does the opposite.
        val isFinalPage = position > 2
        binding?.tvSkip?.visibility = if (isFinalPage) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
        binding?.tvDone?.visibility = if (isFinalPage) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
        binding?.ibNext?.visibility = if (isFinalPage) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
        binding?.tvPageTitle?.visibility = if (isFinalPage) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    private fun setupClickListeners() {
        binding?.tvDone?.setOnClickListener {
            instructionCallBack?.onInstructionClose()
        }
        binding?.tvPageTitle?.setOnClickListener {
            instructionCallBack?.onInstructionClose()
        }
        binding?.tvSkip?.setOnClickListener {
            // Moves to currentItem + 1, so next from page 2 lands on the last page, 3. The !!
            // throws if the binding or pager is null.
            goToPage(binding?.viewPager?.currentItem?.plus(1)!!)
        }
        binding?.ibNext?.setOnClickListener {
            goToPage(binding?.viewPager?.currentItem?.plus(1)!!)
        }
        binding?.ibBack?.setOnClickListener {
            // From page 0 this passes -1. ViewPager2 clamps the item to 0, and the controls keep
            // their non-final state.
            goToPage(binding?.viewPager?.currentItem?.minus(1)!!)
        }
        // With swiping off, the control visibility set in goToPage always matches the visible
        // page.
        binding?.viewPager?.isUserInputEnabled = false
    }

    private fun setupPager() {
        val instructionDataModels = createInstructionList()
        binding?.viewPager?.adapter =
            StoriesInstructionPageAdapter(
                context as FragmentActivity,
                instructionDataModels
            )

        binding?.run {
            // The empty configure lambda leaves the tabs without text or icons.
            TabLayoutMediator(
                tabLayout,
                viewPager
            ) { _, _ -> }.attach()
        }
    }

    interface InstructionCallBack {
        fun onInstructionClose()
    }

    /**
     * While this is null, done and page-title clicks do nothing.
     */
    var instructionCallBack: InstructionCallBack? = null
}
