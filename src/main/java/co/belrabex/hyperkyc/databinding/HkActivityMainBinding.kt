/*
 * Holds the main screen's views: inflate builds the layout with no parent, and bind finds the
 * content frame, loader, loading text, retry title and retry button by id.
 */
package co.belrabex.hyperkyc.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import co.belrabex.hyperkyc.R

/** View binding of `hk_activity_main` (what the view binding compiler would generate). */
class HkActivityMainBinding private constructor(
    val root: FrameLayout,
    val hkContent: FrameLayout,
    val lavLoader: ProgressBar,
    val tvLoadingText: TextView,
    val tvRetryTitle: TextView,
    val btnRetry: Button
) {
    /**
     * Both builders are static so Java code can call them on the class.
     */
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): HkActivityMainBinding =
            bind(inflater.inflate(R.layout.hk_activity_main, null, false))

        /**
         * Casts the root to FrameLayout, so any other root view throws ClassCastException here.
         */
        @JvmStatic
        fun bind(view: View): HkActivityMainBinding = HkActivityMainBinding(
            view as FrameLayout,
            view.findViewById(R.id.hk_content),
            view.findViewById(R.id.lavLoader),
            view.findViewById(R.id.tvLoadingText),
            view.findViewById(R.id.tvRetryTitle),
            view.findViewById(R.id.btnRetry)
        )
    }
}
