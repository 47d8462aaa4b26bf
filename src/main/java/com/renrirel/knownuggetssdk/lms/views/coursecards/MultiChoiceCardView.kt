/*
 * Shows a multiple-choice quiz as a list of options and, in validation mode, grades those options
 * against answerList. generateQuizMultiTypeModel builds one model per option string on its first
 * call and re-grades the same models on later calls. buildView hands the current model list to the
 * adapter, so it should run after the models exist. Selections reach the caller through
 * selectedItem, and going past the adapter's limit shows a bottom sheet.
 */
package com.renrirel.knownuggetssdk.lms.views.coursecards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.QuizMultiselectBinding
import com.renrirel.knownuggetssdk.StringResources
import com.renrirel.knownuggetssdk.lms.views.coursecards.adapter.QuizMultiChoiceTextAdapter
import com.renrirel.knownuggetssdk.lms.views.coursecards.model.AnswerType
import com.renrirel.knownuggetssdk.lms.views.coursecards.model.QuizMultiTypeModel
import com.renrirel.knownuggetssdk.lms.views.customviews.CustomBottomSheet

class MultiChoiceCardView : RelativeLayout {
    var mListOptions: List<String>? = null
    lateinit var binding: QuizMultiselectBinding
    var isValidate: Boolean = false
    /**
     * Correct option ids as strings, compared with each model's 1-based id.
     */
    var answerList: Array<String>? = null
    var mListQuizMultiTypeModel: ArrayList<QuizMultiTypeModel> = ArrayList()

    enum class QuestionType {
        SINGLE_SELECT,
        MULTI_SELECT
    }

    constructor(context: Context) : super(context) { initBinding(context) }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initBinding(context)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        initBinding(context)
    }

    /**
     * Without answerList or outside validation, the result is NO_ANSWER. With answerList ["2"],
     * option 2 becomes CORRECT whether or not it was chosen. A selected option 3 is deselected and
     * marked WRONG, and unselected wrong options stay NO_ANSWER.
     */
    fun evaluateAnswer(model: QuizMultiTypeModel): QuizMultiTypeModel {
        var answer = AnswerType.NO_ANSWER
        answerList?.let { answerList ->
            if (isValidate) {
                if (answerList.contains(model.id.toString())) {
                    answer = AnswerType.CORRECT
                } else if (model.isSelected) {
                    model.isSelected = false
                    answer = AnswerType.WRONG
                }
            }
        }
        // The model is changed in place, and the same instance is returned.
        model.isAnswer = answer
        return model
    }

    fun initBinding(context: Context) {
        binding = QuizMultiselectBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * validate and the isValidate field are both passed to the adapter, each as its own argument.
     */
    fun buildView(questionType: QuestionType, validate: Boolean, selectedItem: (List<QuizMultiTypeModel>) -> Unit) {
        val modelList = mListQuizMultiTypeModel
        binding.rvQuizOptions.layoutManager = LinearLayoutManager(
            context,
            RecyclerView.VERTICAL,
            false
        )
        binding.rvQuizOptions.adapter = QuizMultiChoiceTextAdapter(
            modelList,
            questionType,
            object : QuizMultiChoiceTextAdapter.OnItemSelectedListener {
                override fun onItemSelected(selectedList: List<QuizMultiTypeModel>) {
                    selectedItem(selectedList)
                }

                override fun onLimitExceded() {
                    CustomBottomSheet(context).showBottomSheet(
                        context.getString(StringResources.quiz_multiselect_limit_title),
                        context.getString(StringResources.quiz_multiselect_limit_msg),
                        context.getString(StringResources.ok)
                    )
                }
            },
            validate,
            answerList,
            isValidate
        )

        // The question text is made visible only in validation mode.
        if (isValidate) {
            binding.tvQuizQuestion.visibility = View.VISIBLE
        }
    }

    fun generateQuizMultiTypeModel(): List<QuizMultiTypeModel> {
        // An empty list means this is the first call; ids start at 1, so the option at index 0
        // matches answer "1".
        if (mListQuizMultiTypeModel.size < 1) {
            mListOptions?.let { optionList ->
                for (index in optionList.indices) {
                    mListQuizMultiTypeModel.add(
                        evaluateAnswer(
                            QuizMultiTypeModel(
                                index + 1,
                                optionList[index],
                                false,
                                AnswerType.NO_ANSWER
                            )
                        )
                    )
                }
            }
        } else {
            // Later calls re-grade the existing models in place, keeping their selection unless
            // evaluateAnswer clears it.
            mListQuizMultiTypeModel.forEach { model ->
                evaluateAnswer(model)
            }
        }

        // The backing list itself is returned, so the caller and the card share it.
        return mListQuizMultiTypeModel
    }
}
