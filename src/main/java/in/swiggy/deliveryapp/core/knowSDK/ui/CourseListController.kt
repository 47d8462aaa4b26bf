package `in`.swiggy.deliveryapp.core.knowSDK.ui

import android.util.Log
import com.renrirel.knownuggetssdk.lms.views.CourseMainList.LMSCourseListView
import com.renrirel.knownuggetssdk.modelClasses.lmsCallback.LMSCourseAnalytics

/**
 * Holds the listener that logs courses finished in the SDK course list view.
 */
class CourseListController: BaseFragment() {

    /**
     * Each finished course yields one "knowAcmeSchool" event.
     */
    val listener: LMSCourseListView.LMSCallbackListener = CourseListCallback()

    private inner class CourseListCallback : LMSCourseListView.LMSCallbackListener{
        override fun onCourseFinished(lmsCourseAnalytics: LMSCourseAnalytics) {
            Log.d("TAG", "onCourseFinished: $lmsCourseAnalytics")
            // Unlike CourseCallback, "ov" starts with courseId, and totalCards and cardsList go
            // into separate fields "f4" and "f5".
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
                "f7" to lmsCourseAnalytics!!.sessionStartTime + ", " + lmsCourseAnalytics!!.sessionEndTime,
                "f8" to lmsCourseAnalytics!!.totalLessonCompletionPercentage
            )
            analyticsTracker.recordCustomEvent(
                "knowAcmeSchool", "super_de_general_events",
                analyticsData
            )
        }
    }

    fun loadCourses(){
    }
}
