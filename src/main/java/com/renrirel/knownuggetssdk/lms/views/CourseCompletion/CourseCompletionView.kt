/*
 * Shows the completion screen after a lesson or course ends, inflating its layout into itself at
 * construction. Callers set state in order: setIsLastModule first, then setViewForJourney, because
 * the latter acts only when lastModule is true. Taps on the two buttons reach onClick and are
 * forwarded to mCourseCompletionViewListener, which is inherited from BaseCardView. The forwarded
 * value is either the stored nextCourseId or isJourneyCompleted. Binding the views also locks the
 * host Activity to portrait.
 */
package com.renrirel.knownuggetssdk.lms.views.CourseCompletion

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.renrirel.knownuggetssdk.ColorResources
import com.renrirel.knownuggetssdk.DrawableResourceIds
import com.renrirel.knownuggetssdk.LayoutIds
import com.renrirel.knownuggetssdk.StringResources
import com.renrirel.knownuggetssdk.ViewIds
import com.renrirel.knownuggetssdk.lms.views.coursecards.BaseCardView

class CourseCompletionView : BaseCardView {

    var tvCompletionMessage: TextView? = null
    var tvNextLesson: TextView? = null
    var tvReturnToCourse: TextView? = null
    var ivCong: ImageView? = null
    /**
     * Sentinel value for nextCourseId meaning the next course is locked; it hides the Next button
     * and is never stored.
     */
    val LOCKEDCOURSE: String = "lockedCourse"
    /**
     * Stays null unless setViewForJourney receives a real next course ID, so the listener can
     * receive null.
     */
    private var nextCourseId: String? = null
    /**
     * Defaults to true, so calling setViewForJourney without setIsLastModule treats the screen as
     * the last module.
     */
    private var lastModule: Boolean = true
    /**
     * Passed to onReturnToCourseClicked so the listener can tell a finished journey course from an
     * ordinary return.
     */
    var isJourneyCompleted: Boolean = false

    constructor(context: Context) : super(context) {
        inflateView(context = context, attrs = null)

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateView(context = context, attrs = attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflateView(context = context, attrs = attrs)
    }

    fun inflateView(context: Context, attrs: AttributeSet?) {
        val view = LayoutInflater.from(context).inflate(LayoutIds.lms_course_completion_view, this, true)
        bindViews(view)
    }

    fun bindViews(view: View) {

        tvCompletionMessage = view.findViewById(ViewIds.tvSuccessMessage)
        tvNextLesson = view.findViewById(ViewIds.tvNextLesson)
        tvReturnToCourse = view.findViewById(ViewIds.tvReturnToCourse)
        ivCong = view.findViewById(ViewIds.ivCong)

        // Both buttons use this view as their listener, and the clicks are routed by view ID in
        // onClick.
        tvNextLesson?.setOnClickListener(this)
        tvReturnToCourse?.setOnClickListener(this)

        // Disable rotation
        (context as Activity).requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    fun notifyNextCourseClicked() {
        val listener = mCourseCompletionViewListener
        listener?.onNextCourseButtonClicked(nextCourseId)
    }

    fun notifyReturnToCourseClicked() {
        val listener = mCourseCompletionViewListener
        listener?.onReturnToCourseClicked(isJourneyCompleted)
    }

    override fun onClick(v: View?) {
        // Base-class handling runs first; IDs other than the two buttons fall through with no
        // further action.
        super.onClick(v)
        when (v?.id) {
            ViewIds.tvNextLesson -> {
                notifyNextCourseClicked()
            }
            ViewIds.tvReturnToCourse -> {
                notifyReturnToCourseClicked()
            }
        }
    }

    fun setIsLastModule(lastModule: Boolean) {
        this.lastModule = lastModule

        // For the last module, Next is hidden and Return becomes the filled button with white
        // text, showing the course-success text and image. Otherwise, only the lesson message and
        // image change, and Next keeps its current visibility.
        if (lastModule) {
            tvNextLesson?.visibility = View.GONE
            tvReturnToCourse?.setBackgroundResource(DrawableResourceIds.lms_start_btn_bg)
            tvReturnToCourse?.setTextColor(
                resources.getColor(
                    ColorResources.colorWhite
                )
            )
            tvCompletionMessage?.text = context.resources.getString(StringResources.lms_successfully_course)
            ivCong?.setImageDrawable(resources.getDrawable(DrawableResourceIds.ic_lms_course_success))
        } else {
            tvReturnToCourse?.setBackgroundResource(DrawableResourceIds.lms_course_overview_bg)
            tvCompletionMessage?.text = context.resources.getString(StringResources.lms_successfully_lesson)
            ivCong?.setImageDrawable(resources.getDrawable(DrawableResourceIds.ic_lms_lesson_success))
        }
    }

    /**
     * Does nothing unless the view is in a journey and lastModule is true. Example: null →
     * journey-success message with no Next button; "lockedCourse" → Next hidden; "c42" → stored as
     * nextCourseId, with Next shown as "next course".
     */
    fun setViewForJourney(isInJourney: Boolean, nextCourseId: String?) {

        if (isInJourney && lastModule) {
            tvReturnToCourse?.setText(context.resources.getString(StringResources.lms_return_to_overview))

            if (nextCourseId.isNullOrEmpty()) {//Ending the Journey
                isJourneyCompleted = true
                tvCompletionMessage?.text =
                    context.resources.getString(StringResources.lms_successfully_lj)
                ivCong?.setImageDrawable(resources.getDrawable(DrawableResourceIds.ic_lms_journey_success))

            } else {
                // Set in this branch too, so the journey counts as completed even when a further
                // course follows.
                isJourneyCompleted = true
                if (nextCourseId.equals(LOCKEDCOURSE)) {
                    tvNextLesson?.visibility = View.GONE
                } else {
                    this.nextCourseId = nextCourseId
                    tvNextLesson?.visibility = View.VISIBLE
                    tvNextLesson?.text = context.resources.getString(StringResources.lms_next_course)
                    // Returns Return to the outlined style with primary-coloured text, undoing the
                    // white text that setIsLastModule applied.
                    tvReturnToCourse?.setBackgroundResource(DrawableResourceIds.lms_course_overview_bg)
                    tvReturnToCourse?.setTextColor(resources.getColor(ColorResources.knColorPrimary))
                }
            }
        }
    }

}
