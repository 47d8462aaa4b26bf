/*
 * Builds a multiple-choice page in code, between the shared question column and the proceed
 * button. withMultiSelect must be called before the view is created; it picks check boxes or a
 * radio group. Each tap goes through onMultiChoice or onSingleChoice, which update the question
 * item first and tell the listener after.
 */
package com.renrirel.knownuggetssdk.views.survey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup

/**
 * A multiple-choice question: one option (radio buttons) or several (check boxes). Option
 * positions are stored 0-based on the question; the listener gets them 1-based as branch keys.
 */
class McqInputFragment : SurveyQuestionFragment<McqInputFragment>() {

    private var isMultiSelect = false

    /**
     * Read only in onCreateView, so calling this later does not change a view already built.
     */
    fun withMultiSelect(isMultiSelect: Boolean): McqInputFragment {
        this.isMultiSelect = isMultiSelect
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val column = questionColumn(context)
        val options = questionItem?.options ?: emptyList()
        if (isMultiSelect) {
            options.forEachIndexed { index, option ->
                val box = CheckBox(context)
                box.text = option
                // The box is checked before its listener is attached, so restoring a saved choice
                // does not call onMultiChoice again.
                box.isChecked = questionItem?.userOptions?.contains(index.toString()) == true
                box.setOnCheckedChangeListener { _, checked -> onMultiChoice(index, option, checked) }
                column.addView(box)
            }
        } else {
            val group = RadioGroup(context)
            options.forEachIndexed { index, option ->
                val radio = RadioButton(context)
                // The RadioGroup tracks the checked button by view id, so each button needs its
                // own id.
                radio.id = View.generateViewId()
                radio.text = option
                radio.isChecked = questionItem?.userOptionIndex == index.toString()
                radio.setOnClickListener { onSingleChoice(index, option) }
                group.addView(radio)
            }
            column.addView(group)
        }
        column.addView(proceedButton(context))
        return column
    }

    fun onSingleChoice(index: Int, option: String) {
        // Without a question item, nothing is stored and the listener is not told.
        val item = questionItem ?: return
        item.userOptionIndex = index.toString()
        item.userAnswer = option
        itemSelectionListener?.onMcqSelected(conditions(), (index + 1).toString())
    }

    fun onMultiChoice(index: Int, option: String, checked: Boolean) {
        val item = questionItem ?: return
        val key = index.toString()
        if (checked) {
            // userOptions holds each position at most once; userAnswers maps the same position
            // string to the option's text.
            if (!item.userOptions.contains(key)) item.userOptions.add(key)
            item.userAnswers[key] = option
        } else {
            item.userOptions.remove(key)
            item.userAnswers.remove(key)
        }
        // The flag lets the listener add or drop the branch. Unchecking the first option sends "1"
        // and false.
        itemSelectionListener?.onMcqMultiSelected(conditions(), (index + 1).toString(), checked)
    }
}
