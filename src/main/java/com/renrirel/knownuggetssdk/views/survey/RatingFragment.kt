/*
 * Builds a rating page in code: a row of value buttons under the question, a text showing the
 * value picked, then the proceed button. Each tap goes through onRated, which stores the value on
 * the question item and tells the listener, and then the text is updated.
 */
package com.renrirel.knownuggetssdk.views.survey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A rating question: one button per value from the question's minimum to its maximum rating, or
 * 0 to 10 for an NPS question. The value picked is the answer and the branch key.
 */
class RatingFragment : SurveyQuestionFragment<RatingFragment>() {

    private var isNPS = false

    fun withNPS(isNPS: Boolean): RatingFragment {
        this.isNPS = isNPS
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val column = questionColumn(context)
        val rating = questionItem?.rating
        // Without a rating object the range is 1 to 5. With minRating 1 and maxRating 3 there are
        // three buttons; a minimum above the maximum gives none.
        val min = if (isNPS) 0 else rating?.minRating ?: 1
        val max = if (isNPS) 10 else rating?.maxRating ?: 5
        val row = LinearLayout(context)
        val chosen = TextView(context)
        chosen.text = questionItem?.userRating ?: ""
        for (value in min..max) {
            val button = Button(context)
            button.text = value.toString()
            button.setOnClickListener {
                onRated(value.toString())
                chosen.text = value.toString()
            }
            // A width of 0 with weight 1 shares the row evenly among the buttons.
            row.addView(button, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        column.addView(row)
        column.addView(chosen)
        column.addView(proceedButton(context))
        return column
    }

    fun onRated(value: String) {
        questionItem?.userRating = value
        itemSelectionListener?.onRatingSelected(conditions(), value, true)
    }
}
