/*
 * Binds one text option of a quiz question to a RecyclerView row. It shows the option text, marks
 * the selection as a checkbox for multi-select questions or as a radio choice otherwise, and
 * overlays correct-answer styling. Because rows are reused, an option that is not correct has its
 * earlier overlay styling undone. Clicks send the toggled selection to a callback supplied by the
 * caller.
 */
package com.renrirel.knownuggetssdk.lms.views.coursecards.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.QuizTextOptionListItemBinding
import com.renrirel.knownuggetssdk.ViewIds
import com.renrirel.knownuggetssdk.lms.views.coursecards.MultiChoiceCardView
import com.renrirel.knownuggetssdk.lms.views.coursecards.model.AnswerType
import com.renrirel.knownuggetssdk.lms.views.coursecards.model.QuizMultiTypeModel

class QuizMultiSelectTextViewHolder(private val binding: QuizTextOptionListItemBinding) :
    RecyclerView.ViewHolder(binding.root) {
    fun bindView(
        quizMultiTypeModel: QuizMultiTypeModel,
        onItemSelected: (quizMultiType: QuizMultiTypeModel, selected: Boolean) -> Unit,
        questionType: MultiChoiceCardView.QuestionType
    ) {
        binding.quizOptionView.setQuizContent(quizMultiTypeModel.questionText)

        // Selection styling is applied first, and the answer branch below then restyles the same
        // option view.
        setSelected(quizMultiTypeModel.isSelected, questionType)

        if (quizMultiTypeModel.isAnswer == AnswerType.CORRECT) {
            // Only CORRECT gets the overlay, while NO_ANSWER and WRONG both take the reset path
            // below. The second argument is true only for multi-select questions.
            binding.quizOptionView.setOverLayQuizAnswer(true, questionType == MultiChoiceCardView.QuestionType.MULTI_SELECT)
        } else {
            // A recycled row drops the overlay's white text and tick; setSelected above already
            // reset the card background and the checkbox icon.
            optionText.setTextColor(defaultTextColors)
            // The background captured when the holder was created is restored only for rows that
            // are not multi-select.
            if (questionType != MultiChoiceCardView.QuestionType.MULTI_SELECT) radioIcon.background = defaultRadioBackground
        }
        binding.quizOptionView.setOnClickListener(View.OnClickListener {
            // The holder never changes isSelected itself, so the caller must update the model and
            // call bindView or setSelected to redraw the row.
            onItemSelected(quizMultiTypeModel, !quizMultiTypeModel.isSelected)
        })
    }

    private val optionText: TextView = binding.quizOptionView.findViewById(ViewIds.tvOption)
    private val radioIcon: ImageView = binding.quizOptionView.findViewById(ViewIds.ivRadio)

    // Styling the layout gives the option before any answer overlay.
    private val defaultTextColors = optionText.textColors
    private val defaultRadioBackground = radioIcon.background

    /**
     * This is public, so a caller can update the selection without a full bindView.
     */
    fun setSelected(selected: Boolean, questionType: MultiChoiceCardView.QuestionType) {
        if (questionType == MultiChoiceCardView.QuestionType.MULTI_SELECT) {
            binding.quizOptionView.setQuizSelectedCheckBox(selected)
        } else {
            binding.quizOptionView.setQuizSelected(selected)
        }
    }
}
