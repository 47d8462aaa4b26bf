/*
 * Back navigation goes through only while canGoBack() returns true, and consuming a card makes the
 * overlay visible.
 */
package com.renrirel.knownuggetssdk.lms.activities

class LMSOverlayActivity : LMSCardBaseActivity() {

    override fun onBackPressed() {
        if (canGoBack()) {
            super.onBackPressed()
        }
    }

    override fun onCardConsumed(cardId: String) {
        setOverlayVisible(true)
    }


}
