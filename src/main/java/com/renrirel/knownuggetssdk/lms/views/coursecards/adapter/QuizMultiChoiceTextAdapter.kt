/*
 * Lists text options for a multiple-choice card. Each row's click runs onSelectItemClicked, which
 * sets isSelected on the shared option models and collects the selected options. It checks them
 * against the answer limit, then reports to the listener and redraws every row. In validation
 * mode, clicks change nothing.
 */
package com.renrirel.knownuggetssdk.lms.views.coursecards.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renrirel.knownuggetssdk.lms.views.coursecards.MultiChoiceCardView
import com.renrirel.knownuggetssdk.lms.views.coursecards.model.QuizMultiTypeModel
import app.binding.QuizTextOptionListItemBinding

class QuizMultiChoiceTextAdapter(
    private val items: List<QuizMultiTypeModel>,
    private val questionType: MultiChoiceCardView.QuestionType,
    val onItemSelectedListener: OnItemSelectedListener,
    private val hasLimit: Boolean,
    val answerList: Array<String>?,
    val isValidate:Boolean
) : RecyclerView.Adapter<QuizMultiSelectTextViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: QuizMultiSelectTextViewHolder, position: Int) {
        // The holder calls back with the clicked model and, for multi-select, its new selection
        // state.
        holder.bindView(items[position], { clicked, isSelected -> onSelectItemClicked(clicked, isSelected) }, questionType)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuizMultiSelectTextViewHolder {
        val binding = QuizTextOptionListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return QuizMultiSelectTextViewHolder(binding)
    }

    /**
     * Handles item selection logic.
     *
     * @param item The clicked QuizMultiTypeModel item.
     * @param isSelectableByUser The new selection state of the item for multi-select questions.
     */
    fun onSelectItemClicked(item: QuizMultiTypeModel, isSelectableByUser: Boolean) {
        if (isValidate) return
        val updatedList = ArrayList<QuizMultiTypeModel>()

        // Update current selection based on the question type.
        if (questionType == MultiChoiceCardView.QuestionType.MULTI_SELECT) {
            // In multi-select mode, only the clicked option changes.
            item.isSelected = isSelectableByUser
        } else {
            // Otherwise only the clicked item stays selected.
            items.forEach { option -> option.isSelected = (option == item) }
        }

        // Collect all selected items.
        items.forEach { option ->
            if (option.isSelected) {
                updatedList.add(option)
            }
        }

        // Check for exceeding the allowed limit.
        if (isLimitExceeded(updatedList)) {
            // For example, with hasLimit set, two answers and a third pick, 3 > 2 trips the limit.
            // The click is undone and the listener hears onLimitExceded instead of onItemSelected.
            // The rows are still redrawn.
            item.isSelected = false
            onItemSelectedListener.onLimitExceded()
            notifyDataSetChanged()
            return
        }

        onItemSelectedListener.onItemSelected(updatedList)
        // Every row is redrawn, because a single-select click can also deselect other rows.
        notifyDataSetChanged()
    }

    private fun isLimitExceeded(selectedItems: List<QuizMultiTypeModel>): Boolean {
        // A null answerList or a false hasLimit means there is no limit; otherwise the limit is
        // the number of answers.
        return answerList != null && hasLimit && selectedItems.size > answerList.size
    }

    interface OnItemSelectedListener {
        fun onItemSelected(selectedItems: List<QuizMultiTypeModel>)
        fun onLimitExceded()
    }
}
