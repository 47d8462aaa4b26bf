/*
 * CustomBottomSheet button callback with an empty body for both submit and cancel, so neither
 * button runs anything here.
 */
package com.renrirel.knownuggetssdk.lms.activities

import com.renrirel.knownuggetssdk.lms.views.customviews.CustomBottomSheet

class OnNextClickedCallback2 : CustomBottomSheet.ButtonCallBack{
	override fun onButtonSubmit() {
		// not required
	}

	override fun onCancelClicked() {
		// not required
	}
}
