/*
 * Builds a survey page in code: the shared question column, an image when one is given, one radio
 * button per option, and the proceed button. A tap stores the option's 0-based position and its
 * text on the question item, then reports the choice to the listener.
 */
package com.renrirel.knownuggetssdk.views.survey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import com.facebook.drawee.view.SimpleDraweeView

/** A single choice among options shown under the question's image. */
class ImageChoiceFragment : SurveyQuestionFragment<ImageChoiceFragment>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val column = questionColumn(context)
        val url = questionItem?.imageURL
        if (!url.isNullOrEmpty()) {
            val image = SimpleDraweeView(context)
            image.setImageURI(url)
            // The height follows the width at 16:9, so 320 px wide gives 180 px high.
            image.aspectRatio = 16f / 9f
            column.addView(image)
        }
        val group = RadioGroup(context)
        (questionItem?.options ?: emptyList()).forEachIndexed { index, option ->
            val radio = RadioButton(context)
            // The RadioGroup tracks the checked button by view id, so each button needs its own
            // id.
            radio.id = View.generateViewId()
            radio.text = option
            radio.isChecked = questionItem?.userOptionIndex == index.toString()
            radio.setOnClickListener {
                questionItem?.userOptionIndex = index.toString()
                questionItem?.userAnswer = option
                // The listener gets the 1-based position: the third option, at index 2, is sent as
                // "3".
                itemSelectionListener?.onMcqSelected(conditions(), (index + 1).toString())
            }
            group.addView(radio)
        }
        column.addView(group)
        column.addView(proceedButton(context))
        return column
    }
}
