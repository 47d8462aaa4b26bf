/*
 * A one-shot global layout listener. On the first layout pass it unregisters itself and then runs
 * callback. If the observer it captured is no longer alive, it removes itself through the view's
 * current observer.
 */
package com.renrirel.knownuggetssdk.lms.activities

import android.view.View
import android.view.ViewTreeObserver

class WaitForLayoutListener(
	private val observer: ViewTreeObserver,
	private val callback: (() -> Unit),
	private val view: View
) : ViewTreeObserver.OnGlobalLayoutListener {

	override fun onGlobalLayout() {
		if (observer.isAlive) {
			observer.removeOnGlobalLayoutListener(this)
			callback.invoke()
		} else {
			view.viewTreeObserver.removeOnGlobalLayoutListener(this)
			callback.invoke()
		}
	}
}
