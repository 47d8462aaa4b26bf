/*
 * Makes smooth scrolls run at a fixed physical speed and stop with the target item centred.
 * smoothScrollToPosition builds a CenterSmoothScroller that takes its direction from this manager
 * and its speed from MILLISECONDS_PER_INCH.
 */
package com.renrirel.knownuggetssdk.customViews

import android.content.Context
import android.graphics.PointF
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

open class CustomLayoutManager(val context: Context, orientation: Int, reverseLayout: Boolean) : LinearLayoutManager(context, orientation, reverseLayout) {
    val MILLISECONDS_PER_INCH = 300f
    public override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
        val smoothScroller: RecyclerView.SmoothScroller = object : CenterSmoothScroller(this.context) {
            public override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                return this@CustomLayoutManager.computeScrollVectorForPosition(targetPosition)
            }

            // Result is milliseconds per pixel. At 480 dpi, 300 / 480 = 0.625 ms per pixel, so
            // each inch takes 300 ms whatever the density.
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                return (this@CustomLayoutManager.MILLISECONDS_PER_INCH / displayMetrics.densityDpi)
            }
        }
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }

    open class CenterSmoothScroller(context: Context?) : LinearSmoothScroller(context) {
        /**
         * Returns the shift that puts the view's centre on the box centre. A box of 0..1000 and a
         * view of 100..300 give 500 - 200 = 300.
         */
        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)
        }
    }
}
