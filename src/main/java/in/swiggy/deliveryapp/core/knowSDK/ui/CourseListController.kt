/*
 * Shows the SDK's course list page as a fragment and records each finished course as a custom
 * analytics event. newInstance stores a "completed" flag in the arguments, and onCreateView reads
 * it to pick one of two layouts. It then attaches the one shared listener to the list view in that
 * layout. Dependencies are injected in onAttach, which the framework runs before onCreateView, so
 * injection is done before the listener is registered.
 */
package `in`.swiggy.deliveryapp.core.knowSDK.ui

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renrirel.knownuggetssdk.lms.views.CourseMainList.LMSCourseListView
import com.renrirel.knownuggetssdk.modelClasses.lmsCallback.LMSCourseAnalytics
import `in`.swiggy.deliveryapp.R
import `in`.swiggy.deliveryapp.core.ViewIds
import `in`.swiggy.deliveryapp.core.initialize.ApplicationDependencyInitializer

class CourseListController: BaseFragment() {

    /**
     * One callback per fragment, created with it; as an inner class it reaches the fragment's
     * analytics tracker.
     */
    val listener: LMSCourseListView.LMSCallbackListener = CourseListCallback()

    private inner class CourseListCallback : LMSCourseListView.LMSCallbackListener{
        override fun onCourseFinished(lmsCourseAnalytics: LMSCourseAnalytics) {
            Log.d("TAG", "onCourseFinished: $lmsCourseAnalytics")
            // Course id, title, description and banner URL are joined with ", " into the single
            // "ov" value, and session start and end times are joined the same way in "f7". For
            // example, id 12 and title Safety give an "ov" starting "12, Safety, ". Each other
            // field goes under its own key, "f1" to "f8".
            val analyticsData = hashMapOf<String, Any?>(
                "sn" to "KNOW Acme School",
                "on" to "know_acme_school",
                "ov" to lmsCourseAnalytics!!.courseId + ", " +
                        lmsCourseAnalytics!!.courseTitle + ", " +
                        lmsCourseAnalytics!!.courseDescription  + ", " +
                        lmsCourseAnalytics!!.courseBannerUrl  ,
                "f1" to lmsCourseAnalytics!!.languageSelected,
                "f2" to lmsCourseAnalytics!!.courseStatus,
                "f3" to lmsCourseAnalytics!!.totalCardsConsumed,
                "f4" to lmsCourseAnalytics!!.totalCards,
                "f5" to lmsCourseAnalytics!!.cardsList,
                "f6" to lmsCourseAnalytics!!.quizCards,
                "f7" to lmsCourseAnalytics!!.sessionStartTime.toString() + ", " + lmsCourseAnalytics!!.sessionEndTime,
                "f8" to lmsCourseAnalytics!!.totalLessonCompletionPercentage
            )
            nativeAnalyticsTracker.recordCustomEvent(
                "knowAcmeSchool", "super_de_general_events",
                analyticsData
            )
        }
    }

    fun loadCourses(){
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context.applicationContext as ApplicationDependencyInitializer).daggerComponent.inject(this)
    }

    /**
     * The page is the SDK course list, of completed courses when the "completed" argument is set.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A missing arguments bundle and a missing key both give false, so a fragment built with
        // the plain constructor shows the my-courses layout.
        val completed = arguments?.getBoolean("completed") ?: false
        val page = inflater.inflate(if (completed) R.layout.know_completed_courses_page else R.layout.know_my_courses_page, container, false)
        // Both layouts must hold an LMSCourseListView with this id, because the result is used at
        // once without a null check.
        page.findViewById<LMSCourseListView>(ViewIds.my_courses_view).setLmsCallbackListener(listener)
        return page
    }

    companion object {
        /**
         * Building through this function puts the flag in the arguments bundle, which the
         * framework restores when it re-creates the fragment.
         */
        fun newInstance(completed: Boolean) = CourseListController().apply {
            arguments = Bundle().apply { putBoolean("completed", completed) }
        }
    }
}
