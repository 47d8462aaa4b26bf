/*
 * CustomBottomSheet button callback that ignores both submit and cancel, since both handler bodies
 * are empty.
 */
package com.renrirel.knownuggetssdk.lms.activities

import com.renrirel.knownuggetssdk.lms.views.customviews.CustomBottomSheet

class OnNextClickedCallback1 : CustomBottomSheet.ButtonCallBack {
	override fun onButtonSubmit() {
		// not required
	}

	override fun onCancelClicked() {
		// not required
	}
}
