/*
 * Shows one page of the stories how-to by inflating the item layout and filling its icon, title
 * and text from an InstructionDataModel. When no data was set, the layout is returned unfilled.
 */
package com.renrirel.knownuggetssdk.views.stories.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.ViewInstructionItemBinding
import com.renrirel.knownuggetssdk.modelClasses.stories.InstructionDataModel

/** One page of the stories how-to: its picture, title and message. */
class StoriesInstructionFragment : Fragment() {

    private var instructionData: InstructionDataModel? = null

    /**
     * Returns the fragment itself so it can be built and configured in one expression. Setting
     * data after onCreateView has run does not refresh the views already shown.
     */
    fun setInstructionData(instructionData: InstructionDataModel): StoriesInstructionFragment {
        this.instructionData = instructionData
        return this
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = ViewInstructionItemBinding.inflate(inflater, container, false)
        instructionData?.let {
            binding.iconView.setImageResource(it.drawable)
            binding.titleText.setText(it.title)
            binding.descriptionText.setText(it.message)
        }
        return binding.root
    }
}
