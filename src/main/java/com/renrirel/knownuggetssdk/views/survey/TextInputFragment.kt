/*
 * Builds a free-text page in code: the question column, an edit field filled with the stored
 * answer, and the proceed button.
 */
package com.renrirel.knownuggetssdk.views.survey

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

/** A free-text question; the text typed is the answer. */
class TextInputFragment : SurveyQuestionFragment<TextInputFragment>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val column = questionColumn(context)
        val input = EditText(context)
        // The text is set before the watcher is added, so filling the field does not write back to
        // the question.
        input.setText(questionItem?.userAnswer ?: "")
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Each edit overwrites the stored answer at once, and cleared text is stored as an
                // empty string. The listener hears nothing until the proceed button is pressed.
                questionItem?.userAnswer = s?.toString()
            }
        })
        column.addView(input)
        column.addView(proceedButton(context))
        return column
    }
}
