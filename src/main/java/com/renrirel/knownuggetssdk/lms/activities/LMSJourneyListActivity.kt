package com.renrirel.knownuggetssdk.lms.activities

import android.os.Bundle
import com.renrirel.knownuggetssdk.LayoutIds
import com.renrirel.knownuggetssdk.activities.BaseActivity

/**
 * Hosts the course list of the journey held in LMSCourseDataHolder. With the "lockBackButton"
 * extra set, back is ignored.
 */
class LMSJourneyListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_lms_journey_list)
    }

    override fun onBackPressed() {
        if (!intent.getBooleanExtra("lockBackButton", false)) {
            super.onBackPressed()
        }
    }
}
