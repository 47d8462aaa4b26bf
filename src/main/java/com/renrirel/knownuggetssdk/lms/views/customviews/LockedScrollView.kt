/*
 * A ScrollView whose scrolling can be switched off at runtime; while disabled it never intercepts
 * child touches and refuses the initial press itself.
 */
package com.renrirel.knownuggetssdk.lms.views.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

class LockedScrollView(context: Context, attrs: AttributeSet?) : ScrollView(context, attrs) {

    private var scrollable = true

    fun setScrollingEnabled(enabled: Boolean) {
        scrollable = enabled
    }

    fun isScrollable(): Boolean {
        return scrollable
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return scrollable && super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Refusing the down event means the view receives none of the rest of that gesture, so no
        // scroll starts.
        return if (ev.action == MotionEvent.ACTION_DOWN) {
            scrollable && super.onTouchEvent(ev)
        } else super.onTouchEvent(ev)
    }
}
