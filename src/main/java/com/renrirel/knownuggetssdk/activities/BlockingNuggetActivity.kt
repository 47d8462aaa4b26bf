/*
 * Shows the blocking nugget layout and puts an exit confirmation dialog in front of the back
 * button, so the activity ends only when the user confirms; it then reports RESULT_OK to its
 * caller.
 */
package com.renrirel.knownuggetssdk.activities

import android.app.Activity
import android.os.Bundle
import com.renrirel.knownuggetssdk.LayoutIds
import com.renrirel.knownuggetssdk.utils.DialogUtils

class BlockingNuggetActivity : BaseActivity() {

    override fun onBackPressed() {
        // Back press no longer finishes right away, and cancelling the dialog leaves the activity
        // open and unchanged.
        DialogUtils.showOkCancelDialogDefaultLabels(this, "Exit", "Do you want to exit the app ?", true, true, object: DialogUtils.OkCancelListener {
            override fun onOkClicked() {
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onCancelClicked() {

            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_blocking_nugget)
    }
}
