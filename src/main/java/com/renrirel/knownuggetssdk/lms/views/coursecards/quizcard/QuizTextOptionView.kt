/*
 * Shows one quiz answer choice as a card with a text label and a leading icon, and restyles it for
 * a radio pick, a checkbox pick, or a revealed correct or incorrect result. Each constructor calls
 * init, which inflates the option layout into this view and then caches the icon, text and card
 * through bindViews. Every setter reaches those children through safe calls, so a child whose id
 * is not found in the layout is skipped rather than failing. The three state setters each
 * overwrite the card background set by whichever setter ran before.
 */
package com.renrirel.knownuggetssdk.lms.views.coursecards.quizcard

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.renrirel.knownuggetssdk.ColorResources
import com.renrirel.knownuggetssdk.DrawableResourceIds
import com.renrirel.knownuggetssdk.LayoutIds
import com.renrirel.knownuggetssdk.ViewIds
import com.renrirel.knownuggetssdk.utils.DimensionUtils

class QuizTextOptionView : RelativeLayout {
    private var radioIcon: ImageView? = null
    private var optionText: TextView? = null
    private var optionCard: CardView? = null

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, null)
    }

    fun init(
        context: Context,
        attrs: AttributeSet?
    ) {
        // Passing this with attachToRoot true adds the layout's children to this view and returns
        // this, so bindViews searches this view.
        val view = LayoutInflater.from(context).inflate(
            LayoutIds.lms_quiz_text_option,
            this,
            true
        )
        bindViews(view)
    }


    fun bindViews(
        view: View
    ) {
        radioIcon = view.findViewById(ViewIds.ivRadio)
        optionText = view.findViewById(ViewIds.tvOption)
        optionCard = view.findViewById(ViewIds.clOption)

    }

    /**
     * Text turns white in every case. A correct answer gets the correct background and a square or
     * round tick. An incorrect answer gets the incorrect background and a cross when square;
     * otherwise the icon background is cleared.
     */
    fun setOverLayQuizAnswer(
        isCorrect: Boolean = false,
        isSquare: Boolean = false
    ) {
        optionText?.setTextColor(context.resources.getColor(ColorResources.colorWhite))
        if (isCorrect) {
            optionCard?.background =
                context.resources.getDrawable(DrawableResourceIds.lms_quiz_overlay_correct_bg)
            if (isSquare) {
                radioIcon?.background =
                    context.resources.getDrawable(DrawableResourceIds.lms_overlay_quiz_square_tick)
            } else {
                radioIcon?.background =
                    context.resources.getDrawable(DrawableResourceIds.lms_overlay_quiz_tick)
            }
        } else {
            optionCard?.background =
                context.resources.getDrawable(DrawableResourceIds.lms_quiz_overlay_incorrect_bg)
            if (isSquare) {
                radioIcon?.background =
                    context.resources.getDrawable(DrawableResourceIds.lms_overlay_quiz_cross)
            } else {
                radioIcon?.background = null
            }
        }
    }

    fun setQuizContent(option: String) {
        optionText?.text = option
    }

    /**
     * Radio mode only flips the icon's selected state and leaves its background alone. Unselected
     * also greys the card and sets a 5dp elevation, converted to pixels.
     */
    fun setQuizSelected(selected: Boolean = false) {
        if (selected) {
            optionCard?.background =
                context.resources.getDrawable(DrawableResourceIds.lms_quiz_option_bg)
            radioIcon?.isSelected = true
        } else {
            optionCard?.background =
                context.resources.getDrawable(DrawableResourceIds.lms_quiz_option_grey__bg)
            optionCard?.cardElevation = DimensionUtils.dpToPx(context.resources, 5f)
            radioIcon?.isSelected = false
        }
    }

    /**
     * Checkbox mode swaps the icon background itself between a checked box and an empty outline.
     */
    fun setQuizSelectedCheckBox(selected: Boolean = false) {
        if (selected) {
            optionCard?.background =
                context.resources.getDrawable(DrawableResourceIds.lms_quiz_option_bg)
            radioIcon?.background = context.resources.getDrawable(DrawableResourceIds.ic_kn_check_box)
        } else {
            optionCard?.background =
                context.resources.getDrawable(DrawableResourceIds.lms_quiz_option_grey__bg)
            optionCard?.cardElevation = DimensionUtils.dpToPx(context.resources, 5f)
            radioIcon?.background =
                context.resources.getDrawable(DrawableResourceIds.ic_kn_check_box_outline_blank)
        }
    }
}
