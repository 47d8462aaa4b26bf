/*
 * Builds an information page in code from the question item's title and description. The proceed
 * button is its only control.
 */
package com.renrirel.knownuggetssdk.views.survey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

/** A page with a title and a description and nothing to answer. */
class TitleDescriptionFragment : SurveyQuestionFragment<TitleDescriptionFragment>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // This page uses its own column rather than questionColumn, so neither the question text
        // nor that padding appears here.
        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        val title = TextView(context)
        // A missing title or description leaves that text empty.
        title.text = questionItem?.title ?: ""
        title.textSize = 20f
        val description = TextView(context)
        description.text = questionItem?.description ?: ""
        column.addView(title)
        column.addView(description)
        column.addView(proceedButton(context))
        return column
    }
}
