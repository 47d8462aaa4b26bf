/*
 * Hosts the SDK learning screen in one of two modes, chosen by the "isIndividualCourse" intent
 * extra: a two-tab course pager, or a single course opened straight in the SDK's course view.
 * onCreate injects dependencies, inflates the binding and starts authentication. It then applies
 * the user language and builds the pager, which returns early in single-course mode. The list
 * controls are made visible only when authentication succeeds, and a failed authentication closes
 * the screen. CourseCallback receives course outcomes, records analytics, sends finished-course
 * data to React Native and closes the activity.
 */
package `in`.swiggy.deliveryapp.core.knowSDK.ui

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.renrirel.knownuggetssdk.KnowNuggetsSDK
import com.renrirel.knownuggetssdk.modelClasses.lmsCallback.LMSCourseAnalytics
import `in`.swiggy.deliveryapp.core.StringResources
import `in`.swiggy.deliveryapp.core.ViewIds
import `in`.swiggy.deliveryapp.core.activities.BaseActivity
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.databinding.ActivityKnowBinding
import `in`.swiggy.deliveryapp.core.initialize.ApplicationDependencyInitializer
import `in`.swiggy.deliveryapp.core.knowSDK.helpers.KnowSdkHelper
import `in`.swiggy.deliveryapp.core.knowSDK.helpers.TabPagerAdapter
import `in`.swiggy.deliveryapp.core.react.eventemitter.EventMessage
import `in`.swiggy.deliveryapp.core.react.eventemitter.knowCourses.KnowCoursesUpdatesEmitter
import timber.log.Timber
import java.util.Locale
import javax.inject.Inject

class KnowMainActivity() : BaseActivity(){

    /**
     * Injected in onCreate; the nested TabSelectionListener and CourseCallback read it through
     * their activity reference, so it must be set before any tab or course event arrives.
     */
    @Inject lateinit var nativeAnalyticsTracker: AnalyticsManager
    @Inject lateinit var reactNativeEventEmitter: KnowCoursesUpdatesEmitter
    lateinit var binding: ActivityKnowBinding
    private var courseListController: CourseListController = CourseListController()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (applicationContext as ApplicationDependencyInitializer).daggerComponent.inject(this)
        binding = ActivityKnowBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The binding must exist before this call, since the auth listeners change its views.
        authenticateUser()
        binding.knowCourseBackButton.setOnClickListener { handleBackClick(it) }
        binding.swiggySchoolToolbar.text = resources.getString(StringResources.swiggy_school)
        applyUserLanguage()
        setupPager()
    }

    private fun authenticateUser(){
        // The spinner is turned on here; in list mode setupPager turns it off, and in
        // single-course mode launchIndividualCourse turns it on again.
        binding.progressKnow.visibility = View.VISIBLE
        knowSdkHelper().authenticateWithListener(
            this,
            session.token,
            session.name,
            session.tags,
            object: KnowSdkHelper.AuthListener{
                override fun onAuthSuccess() {
                    // Success is recorded before either mode continues, so it is logged even if
                    // the course launch later fails.
                    val analyticsData = hashMapOf(
                        "sn" to "KNOW authentication",
                        "on" to "knowAuthenticationSuccess"
                    )
                    nativeAnalyticsTracker.recordCustomEvent(
                        "knowAuthenticationSuccessImpression", "super_de_general_events",
                        analyticsData
                    )
                    // In single-course mode launchIndividualCourse runs its own authentication
                    // before opening the course; otherwise the toolbar, back button, title, tabs
                    // and pager are revealed.
                    if(intent.getBooleanExtra("isIndividualCourse", false))
                        launchIndividualCourse()
                    else {
                        binding.knowToolbar.visibility = View.VISIBLE
                        binding.knowCourseBackButton.visibility = View.VISIBLE
                        binding.swiggySchoolToolbar.visibility = View.VISIBLE
                        binding.tablayout.visibility = View.VISIBLE
                        binding.pager.visibility = View.VISIBLE
                    }
                }

                override fun onError() {
                    val analyticsData = hashMapOf(
                        "sn" to "KNOW authentication",
                        "on" to "knowAuthenticationFailure"
                    )
                    nativeAnalyticsTracker.recordCustomEvent(
                        "knowAuthenticationErrorImpression", "super_de_general_events",
                        analyticsData
                    )
                    // A failed authentication ends the screen in either mode.
                    finish()
                }
            }

        )
    }

    private fun setupPager(){
        // Single-course mode has no tabs, so the pager is not built and the spinner is left on for
        // the course launch.
        if(intent.getBooleanExtra("isIndividualCourse", false))
            return
        // Tabs are added in a fixed order, my courses at position 0 and completed at 1, and the
        // resulting tabCount of 2 is handed to TabPagerAdapter.
        binding.tablayout.addTab(binding.tablayout.newTab().setText(resources.getString(StringResources.know_my_courses)))
        binding.tablayout.addTab(binding.tablayout.newTab().setText(resources.getString(StringResources.completed)))
        binding.tablayout.tabGravity = TabLayout.GRAVITY_FILL
        binding.progressKnow.visibility = View.GONE
        val viewPager = findViewById<ViewPager>(ViewIds.pager)
        val adapter = TabPagerAdapter(supportFragmentManager, binding.tablayout.tabCount)
        courseListController.loadCourses()
        viewPager.adapter = adapter
        // The two listeners keep tabs and pages in step both ways: a swipe moves the tab
        // indicator, and a tab tap sets the pager's current item.
        viewPager.setOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(binding.tablayout))
        binding.tablayout.setOnTabSelectedListener(KnowMainActivity.TabSelectionListener(viewPager, this))
    }

    private fun applyUserLanguage() {
        // The language is set only if the SDK already reports a signed-in user; otherwise the step
        // is skipped and not retried here.
        if(knowSdkHelper().isUserAuthenticated(this)){
            // The same converted code goes into both language arguments, and both are null when
            // the "Language_Selected" extra is missing.
            KnowNuggetsSDK.getInstance().setUserLanguage(this, intent.getStringExtra("Language_Selected")?.toIso3Language(), intent.getStringExtra("Language_Selected")?.toIso3Language())
        }
    }

    /**
     * Locale maps a language code to its three-letter ISO 639 form, for example "en" to "eng". A
     * code with no three-letter form makes getISO3Language throw MissingResourceException.
     */
    fun String.toIso3Language(): String {
        val locale = Locale(this, "")
        return locale.isO3Language
    }

    private fun launchIndividualCourse(){
        binding.progressKnow.visibility = View.VISIBLE
        if(intent.getBooleanExtra("isIndividualCourse", false) ) {
            val courseId:String? = intent.getStringExtra("courseId")
            // Without a courseId extra nothing is launched, and the spinner stays visible.
            if(courseId != null) {
                knowSdkHelper().authenticateWithListener(
                    this,
                    session.token,
                    session.name,
                    session.tags,
                    object : KnowSdkHelper.AuthListener {
                        override fun onAuthSuccess() {
                            // The course opens only if a screenName extra is present; that name
                            // becomes the "sn" value of every course outcome event.
                            intent.getStringExtra("screenName")?.let {
                                // Clears any course data kept from an earlier finished course,
                                // since CourseCallback sets it again only when this course
                                // finishes.
                                knowSdkHelper().analytics = null;
                                launchLmsCourse(
                                    courseId,
                                    it, intent.getBooleanExtra("canDismiss", false)
                                )
                            }
                        }

                        override fun onError() {
                            finish()
                        }
                    }

                )
            }
        }
    }

    /**
     * Only exceptions thrown during the launch call are caught. They are logged as knowFTUEFailure
     * with the message in "f3", and the screen is closed. Failures reported later arrive in
     * CourseCallback.onLMSCourseFailed, which closes it.
     */
    private fun launchLmsCourse(courseId: String, screenName: String, canDismiss: Boolean) {
        try {
            KnowNuggetsSDK.getInstance().launchLMSCourseView(
                this,
                courseId,
                canDismiss,
                CourseCallback(screenName, courseId, canDismiss,this@KnowMainActivity)
            )
        } catch (e: Exception) {
            val analyticsData = hashMapOf(
                "sn" to screenName,
                "on" to "knowFTUE",
                "ov" to "knowFTUEFailure",
                "f1" to courseId,
                "f2" to canDismiss,
                "f3" to e.message
            )
            nativeAnalyticsTracker.recordCustomEvent(
                "impression", "super_de_general_events",
                analyticsData
            )
            finish()
        }
    }

    private fun handleBackClick(v: View){
        onBackPressed()
    }

    override fun onBackPressed() {
        // Every back press, whether from the system or from the toolbar button through
        // handleBackClick, records a click event and registers a course-count listener with the
        // SDK.
        super.onBackPressed()
        recordBackPressEvent();
        registerCourseCountListener()
    }

    private fun recordBackPressEvent() {
        // "ov" carries the canDismiss extra, or false when it is absent.
        var analyticsData = hashMapOf(
            "sn" to "KnowCapital Screen",
            "on" to "onBackPress",
            "ov" to intent.getBooleanExtra("canDismiss", false)
        )
        nativeAnalyticsTracker.recordEvent("click", analyticsData)
    }

    fun registerCourseCountListener(){
        // The SDK reports a Long count, which reportCourseCount records together with the
        // session's org id and role.
        KnowNuggetsSDK.getInstance().setListenerForCourseCount(this) {
            reportCourseCount(it)
        }
    }

    private fun reportCourseCount(data: Long){
        val analyticsData = hashMapOf(
            "sn" to "knowAcmeSchool",
            "on" to "course_count",
            "ov" to data,
            "f1" to session.orgId,
            "f2" to session.role
        )
        nativeAnalyticsTracker.recordCustomEvent(
            "impression", "super_de_general_events",
            analyticsData
        )
    }

    /**
     * As a nested rather than inner class, it reaches the tracker through the activity passed in.
     */
    class TabSelectionListener(val viewPager: ViewPager, val knowMainActivity: KnowMainActivity): TabLayout.OnTabSelectedListener{
        override fun onTabSelected(tab: TabLayout.Tab) {
            // The tab position is the page index, because the tabs were added in the pager's
            // order.
            viewPager.currentItem = tab.position
            val analyticsData = hashMapOf<String, Any?>(
                "sn" to "knowAcmeSchool",
                "on" to "know_acme_school",
                "ov" to tab.text,
                "f1" to tab.position
            )

            knowMainActivity.nativeAnalyticsTracker.recordEvent("click", analyticsData)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {}

        override fun onTabReselected(tab: TabLayout.Tab) {}

    }

    /**
     * Holds the launch parameters, so every outcome event carries the same screen name, course id
     * and canDismiss values.
     */
    class CourseCallback(val screenName: String, val courseId: String,
                         val canDismiss: Boolean, val activity: KnowMainActivity): KnowNuggetsSDK.LMSCourseViewCallBack{
        /**
         * Unlike the failure and finish callbacks, success only records an event and leaves the
         * activity open.
         */
        override fun onLMSCourseSuccess() {
            val analyticsData = hashMapOf(
                "sn" to screenName,
                "on" to "knowFTUE",
                "ov" to "knowFTUESuccess",
                "f1" to courseId,
                "f2" to canDismiss
            )
            activity.nativeAnalyticsTracker.recordCustomEvent(
                "knowFtueSuccessImpression", "super_de_general_events",
                analyticsData
            )
        }

        override fun onLMSCourseFailed() {
            val analyticsData = hashMapOf(
                "sn" to screenName,
                "on" to "knowFTUE",
                "ov" to "knowFTUEFailure",
                "f1" to courseId,
                "f2" to canDismiss
            )
            activity.nativeAnalyticsTracker.recordCustomEvent(
                "knowFtueFailImpression", "super_de_general_events",
                analyticsData
            )
            Timber.e("LMS Course view failure")
            activity.finish()
        }

        /**
         * Logs the course as comma-joined text fields, then sends the whole object to React Native,
         * keeps it for JS to read on exit and closes the screen.
         */
        override fun onCourseFinishedAnalytics(lmsCourseAnalytics: LMSCourseAnalytics) {
            val analyticsData = hashMapOf(
                "sn" to screenName,
                "on" to "knowFTUE",
                "ov" to lmsCourseAnalytics!!.aliasId + ", " +
                        lmsCourseAnalytics!!.courseTitle + ", " +
                        lmsCourseAnalytics!!.courseDescription  + ", " +
                        lmsCourseAnalytics!!.courseBannerUrl  ,
                "f1" to lmsCourseAnalytics!!.languageSelected,
                "f2" to lmsCourseAnalytics!!.courseStatus,
                "f3" to lmsCourseAnalytics!!.totalCardsConsumed,
                "f4" to lmsCourseAnalytics!!.totalCards.toString() + ", " + lmsCourseAnalytics!!.cardsList,
                "f5" to lmsCourseAnalytics!!.quizCards,
                "f6" to lmsCourseAnalytics!!.totalLessonConsumed,
                "f7" to lmsCourseAnalytics!!.sessionStartTime.toString() + ", " + lmsCourseAnalytics!!.sessionEndTime,
                "f8" to lmsCourseAnalytics!!.totalLessonCompletionPercentage
            )
            activity.nativeAnalyticsTracker.recordCustomEvent(
                "knowFtueImpression", "super_de_general_events",
                analyticsData
            )
            // Gson serialises the whole analytics object, and the JSON string is sent under
            // "knowCourseDetails" in a "KnowCourseUpdates" event.
            val course = Gson().toJson(lmsCourseAnalytics)
            val eventMessage = EventMessage<Any>(
                "KnowCourseUpdates", mapOf(
                    Pair("knowCourseDetails", course)
                )
            )
            activity.reactNativeEventEmitter.onEvent(eventMessage)
            // Kept for JS's getKNOWCourseDataOnExit.
            activity.knowSdkHelper().analytics = lmsCourseAnalytics
            activity.finish()
        }
    }
}
