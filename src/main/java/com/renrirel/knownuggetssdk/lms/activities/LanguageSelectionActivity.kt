package com.renrirel.knownuggetssdk.lms.activities

import android.os.Bundle
import com.renrirel.knownuggetssdk.LayoutIds
import com.renrirel.knownuggetssdk.activities.BaseActivity

/**
 * Hosts the course language picker. The view reads the launching intent ("lmsID", "isJourney",
 * "lockBackButton", "isFromSurvey") itself and opens the next screen.
 */
class LanguageSelectionActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_language_selection)
    }
}
