/*
 * Runs onboarding as a chain of OnboardingFacade callbacks. start reads the template extra and
 * asks for the alias's nugget id, onNuggetIdLoaded saves that id and asks for progress, and
 * onProgressLoaded either ends the flow as completed or asks for the nugget. onNuggetLoaded then
 * opens that nugget directly or as a course. A failed fetch calls onNuggetFetchFailure, which
 * leaves the screen up with a retry link. The companion flags are process-wide and other code
 * reads them through the static accessors, while LAUNCHER's settings are read during each run.
 */
package com.renrirel.knownuggetssdk.onboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.renrirel.knownuggetssdk.Helper
import com.renrirel.knownuggetssdk.KnowNuggetsSDK
import com.renrirel.knownuggetssdk.LayoutIds
import com.renrirel.knownuggetssdk.ViewIds
import com.renrirel.knownuggetssdk.activities.BaseActivity
import com.renrirel.knownuggetssdk.lms.views.CourseMainList.LMSSingleCourseFBHelper
import com.renrirel.knownuggetssdk.modelClasses.Nugget
import com.renrirel.knownuggetssdk.modelClasses.NuggetId

/**
 * The screen between the app and an onboarding journey: resolves the journey's alias
 * (KnowNuggetsSDK.launchOnBoardingView) to its nugget, reads the user's onboarding progress, and
 * opens the journey's nugget (its course, for a course journey), or ends at once when the journey
 * is already completed. While it runs, onboarding is active (the survey screen then keeps the user
 * in the flow).
 */
class OnBoardingTransitionActivity : BaseActivity(), OnboardingFacade.OnboardingListener {

    /** Holds what the SDK's caller gave for the next start. */
    class OnBoardingLauncher {
        /**
         * This lives on the shared LAUNCHER, so it outlives the activity. It gets success when the
         * flow hands off or ends as completed, and failure on each failed fetch.
         */
        var courseViewCallBack: KnowNuggetsSDK.LMSCourseViewCallBack? = null
        var welcomeScreenEnabled: Boolean = false

        /**
         * FLAG_ACTIVITY_NEW_TASK lets the intent be started from a context that is not an
         * activity.
         */
        fun createIntent(context: Context, onboardingTemplate: String?): Intent =
            Intent(context, OnBoardingTransitionActivity::class.java)
                .putExtra(EXTRA_TEMPLATE, onboardingTemplate)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    companion object {
        const val EXTRA_TEMPLATE = "onboardingTemplate"
        const val STATUS_COMPLETED = "completed"

        @JvmField
        val LAUNCHER = OnBoardingLauncher()
        private var onBoardingActive = false
        private var transitionEnabled = false
        private var completed = false

        @JvmStatic
        fun isOnBoardingActive() = onBoardingActive

        @JvmStatic
        fun isTransitionEnabled() = transitionEnabled

        @JvmStatic
        fun isCompleted() = completed
    }

    private val facade = OnboardingFacade()
    private var nuggetId: NuggetId? = null
    private lateinit var progress: ProgressBar
    private lateinit var title: TextView
    private lateinit var message: TextView
    private lateinit var tryAgain: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_onboarding_transition)
        progress = findViewById(ViewIds.prog_ob_transition)
        title = findViewById(ViewIds.txt_ob_transition)
        message = findViewById(ViewIds.txt_ob_transition_msg)
        tryAgain = findViewById(ViewIds.txt_ob_try_again)
        tryAgain.setOnClickListener { start() }
        // The flags are reset on every creation, so a completed result from an earlier run does
        // not carry over.
        onBoardingActive = true
        transitionEnabled = true
        completed = false
        start()
    }

    private fun start() {
        val template = intent.getStringExtra(EXTRA_TEMPLATE)
        // A missing or empty alias skips the fetch and goes straight to the failure state.
        if (template.isNullOrEmpty()) {
            onNuggetFetchFailure()
            return
        }
        tryAgain.visibility = View.GONE
        progress.visibility = View.VISIBLE
        // The flag is set again because a failure cleared it, and the retry link calls back into
        // start.
        onBoardingActive = true
        facade.fetchNuggetByAlias(template, this, this)
    }

    override fun onNuggetIdLoaded(nuggetId: NuggetId) {
        this.nuggetId = nuggetId
        facade.fetchProgress(nuggetId, this, this)
    }

    override fun onProgressLoaded(pattern: String?, date: String?, lang: String?, status: String?) {
        // The progress result carries no id, so it relies on the one saved in onNuggetIdLoaded.
        // Without that id the callback is dropped and the spinner stays visible.
        val id = nuggetId ?: return
        // Only the exact status "completed" ends the flow here; null or any other status goes on
        // to load the nugget.
        if (STATUS_COMPLETED == status) {
            completed = true
            onBoardingActive = false
            LAUNCHER.courseViewCallBack?.onLMSCourseSuccess()
            finish()
        } else {
            facade.fetchNuggetDetails(id, this, this)
        }
    }

    override fun onNuggetLoaded(nugget: Nugget) {
        progress.visibility = View.GONE
        if (LAUNCHER.welcomeScreenEnabled) title.text = nugget.name
        // A course journey leaves the activity open until the course lookup answers.
        if (nuggetId?.type == "courses") {
            openCourse(nugget.key)
            return
        }
        // onBoardingActive is left true after this finish, so the opened nugget still sees
        // onboarding as active.
        Helper.goToNugget(this, nugget, null, this)
        LAUNCHER.courseViewCallBack?.onLMSCourseSuccess()
        finish()
    }

    /** A course journey opens the course as KnowNuggetsSDK.launchLMSCourseView does. */
    private fun openCourse(courseId: String) {
        LMSSingleCourseFBHelper.callCourseDetails(this, courseId, object : LMSSingleCourseFBHelper.LMSCourseForUserFBCallback {
            override fun onLMSCourseForUserSuccess(courseDetails: HashMap<String, Any>, isCompletedCourse: Boolean) {
                // Success is reported before the course screen is launched.
                LAUNCHER.courseViewCallBack?.onLMSCourseSuccess()
                KnowNuggetsSDK.getInstance().launchCourseDetail(this@OnBoardingTransitionActivity, courseDetails,
                    isCompletedCourse, "", LAUNCHER.welcomeScreenEnabled, LAUNCHER.courseViewCallBack)
                finish()
            }

            override fun onLMSCourseForUserFailed() = onNuggetFetchFailure()
        })
    }

    /**
     * transitionEnabled stays true, and the activity stays open showing the retry link.
     */
    override fun onNuggetFetchFailure() {
        onBoardingActive = false
        progress.visibility = View.GONE
        tryAgain.visibility = View.VISIBLE
        LAUNCHER.courseViewCallBack?.onLMSCourseFailed()
    }

    override fun onTypeFetched(type: String) {
    }
}
