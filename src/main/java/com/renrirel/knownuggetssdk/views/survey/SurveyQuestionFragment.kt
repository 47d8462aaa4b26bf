package com.renrirel.knownuggetssdk.views.survey

import android.content.Context
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.renrirel.knownuggetssdk.modelClasses.QuestionItem

/**
 * One page of a survey pager: shows a question, stores the answer on its QuestionItem and tells
 * the SurveyItemSelectionListener. The pages are built in code; each type adds its own input.
 */
abstract class SurveyQuestionFragment<T : SurveyQuestionFragment<T>> : Fragment() {

    var questionItem: QuestionItem? = null
    var itemSelectionListener: SurveyPageAdapter.SurveyItemSelectionListener? = null

    @Suppress("UNCHECKED_CAST")
    fun withQuestionItem(questionItem: QuestionItem): T {
        this.questionItem = questionItem
        return this as T
    }

    @Suppress("UNCHECKED_CAST")
    fun withItemSelectionListener(listener: SurveyPageAdapter.SurveyItemSelectionListener): T {
        this.itemSelectionListener = listener
        return this as T
    }

    override fun onResume() {
        super.onResume()
        questionItem?.let { itemSelectionListener?.onSurveyQuestionLoaded(it) }
    }

    /** The page's column with the question's text on top. */
    protected fun questionColumn(context: Context): LinearLayout {
        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        column.setPadding(pad, pad, pad, pad)
        val text = TextView(context)
        text.text = questionItem?.text ?: ""
        text.textSize = 18f
        column.addView(text)
        return column
    }

    /** The button that moves the survey on. */
    protected fun proceedButton(context: Context): Button {
        val button = Button(context)
        button.setText(android.R.string.ok)
        button.setOnClickListener { questionItem?.let { itemSelectionListener?.onProceedClicked(it) } }
        return button
    }

    /** The question's branching map, keyed "-" plus the answer (an empty map when it has none). */
    protected fun conditions(): HashMap<String, Any> = HashMap(questionItem?.conditionMap ?: HashMap())
}
