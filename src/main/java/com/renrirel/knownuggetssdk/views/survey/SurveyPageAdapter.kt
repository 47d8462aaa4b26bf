/*
 * Supplies one ViewPager page per survey question, choosing the fragment class from the question's
 * type and giving each the same selection listener. Only the current fragment is resumed, and the
 * questions and questionItemList properties expose the same list.
 */
package com.renrirel.knownuggetssdk.views.survey

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.renrirel.knownuggetssdk.modelClasses.QuestionItem
import java.util.Locale

class SurveyPageAdapter(
    fm: FragmentManager,
    questionItemList: List<QuestionItem>,
    val surveyItemSelectionListener: SurveyItemSelectionListener
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val questionItems: List<QuestionItem> = questionItemList

    override fun getCount(): Int {
        return questionItems.size
    }

    /**
     * POSITION_NONE makes every page be recreated on notifyDataSetChanged rather than reused.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return super.instantiateItem(container, position)
    }

    override fun getItem(position: Int): Fragment {
        val questionItem = questionItems[position]
        // Lowercasing with Locale.ROOT lets "MCQ" or "Rating" match regardless of device locale.
        // nps and rating share RatingFragment with the NPS flag set or cleared. mcq and mcq-multi
        // share McqInputFragment with single or multi selection. Any other type, including an
        // unknown one, gets a text input page.
        return when (questionItem.type.lowercase(Locale.ROOT)) {
            "text" -> TextInputFragment().withQuestionItem(questionItem)
                .withItemSelectionListener(surveyItemSelectionListener)

            "mcq" -> McqInputFragment().withQuestionItem(questionItem)
                .withItemSelectionListener(surveyItemSelectionListener)
                .withMultiSelect(false)

            "nps" -> RatingFragment().withQuestionItem(questionItem)
                .withItemSelectionListener(surveyItemSelectionListener)
                .withNPS(true)


            "rating" -> RatingFragment().withQuestionItem(questionItem)
                .withItemSelectionListener(surveyItemSelectionListener)
                .withNPS(false)

            "mcq-image" -> ImageChoiceFragment().withQuestionItem(questionItem)
                .withItemSelectionListener(surveyItemSelectionListener)


            "titledescription" -> TitleDescriptionFragment().withQuestionItem(questionItem)
                .withItemSelectionListener(surveyItemSelectionListener)

            "mcq-multi" -> McqInputFragment().withQuestionItem(questionItem)
                .withItemSelectionListener(surveyItemSelectionListener)
                .withMultiSelect(true)


            else -> TextInputFragment().withQuestionItem(questionItem)
                .withItemSelectionListener(surveyItemSelectionListener)

        }
    }

    /**
     * Both properties return the same list passed to the constructor.
     */
    val questions: List<QuestionItem>
        get() = questionItems

    val questionItemList: List<QuestionItem>
        get() = questionItems

    /**
     * The host implements these callbacks, and getItem hands the same instance to every page
     * fragment.
     */
    interface SurveyItemSelectionListener {
        fun onSurveyQuestionLoaded(questionItem: QuestionItem)
        fun onRatingSelected(
            ratingValue: HashMap<String, Any>?,
            questionType: String?,
            isFinal: Boolean
        )

        fun onMcqSelected(mcqSelection: HashMap<String, Any>?, questionType: String?)
        fun onProceedClicked(questionItem: QuestionItem)
        fun onMcqMultiSelected(
            mcqMultiSelection: HashMap<String, Any>?,
            questionType: String?,
            isFinal: Boolean
        )
    }

}
