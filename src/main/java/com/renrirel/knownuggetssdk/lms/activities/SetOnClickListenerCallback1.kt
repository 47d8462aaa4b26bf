/*
 * A no-op CustomBottomSheet button callback: submit and cancel are both accepted and ignored.
 */
package com.renrirel.knownuggetssdk.lms.activities

import com.renrirel.knownuggetssdk.lms.views.customviews.CustomBottomSheet

class SetOnClickListenerCallback1 : CustomBottomSheet.ButtonCallBack{
	override fun onButtonSubmit() {
		//not required
	}

	override fun onCancelClicked() {
		//not required
	}
}
