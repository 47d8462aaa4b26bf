package com.renrirel.knownuggetssdk.lms.activities

import android.os.Bundle
import com.renrirel.knownuggetssdk.LayoutIds
import com.renrirel.knownuggetssdk.R
import com.renrirel.knownuggetssdk.activities.BaseActivity
import com.renrirel.knownuggetssdk.lms.views.CourseModules.LMSCourseModulesListView

/**
 * Hosts the module list of the course held in LMSCourseDataHolder. With the "lockBackButton"
 * extra set, back is ignored. Leaving the screen hands the session analytics to the view.
 */
class LMSCourseModulesActivity : BaseActivity() {
    private var modulesView: LMSCourseModulesListView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_lms_course_modules)
        modulesView = findViewById(R.id.lms_course_modules_view)
    }

    override fun onBackPressed() {
        if (!intent.getBooleanExtra("lockBackButton", false)) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        modulesView?.onDestroy(false)
        super.onDestroy()
    }
}
