/*
 * Wraps the optional-divider layout: inflate uses parent only for layout params and never attaches
 * to it, and bind casts the root to LinearLayout and finds its text view.
 */
package co.belrabex.hyperkyc.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import co.belrabex.hyperkyc.R

/** View binding of `hk_view_divider_optional` (what the view binding compiler would generate). */
class HkViewDividerOptionalBinding private constructor(val root: LinearLayout, val tvDividerText: TextView) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): HkViewDividerOptionalBinding =
            bind(inflater.inflate(R.layout.hk_view_divider_optional, parent, false))

        /**
         * Any other root view type throws ClassCastException on the cast.
         */
        @JvmStatic
        fun bind(view: View): HkViewDividerOptionalBinding =
            HkViewDividerOptionalBinding(view as LinearLayout, view.findViewById(R.id.tvDividerText))
    }
}
