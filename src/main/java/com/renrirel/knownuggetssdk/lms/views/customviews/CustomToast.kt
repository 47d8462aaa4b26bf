/*
 * Shows a long, full-width toast at the top of the screen with a custom icon, text and background.
 * It also offers a preset for correct or incorrect quiz answers.
 */
package com.renrirel.knownuggetssdk.lms.views.customviews

import android.app.Activity
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.renrirel.knownuggetssdk.DrawableResourceIds
import com.renrirel.knownuggetssdk.LayoutIds
import com.renrirel.knownuggetssdk.StringResources
import com.renrirel.knownuggetssdk.ViewIds

class CustomToast(val context: Activity) {
    /**
     * isSuccess picks the matching string, the tick or cross icon and the background together, so
     * the three always agree.
     */
    fun buildOverlayResultToast(isSuccess: Boolean) {
        val message: String
        val imageId: Int
        val bgId: Int
        if (isSuccess) {
            message = context.getString(StringResources.lms_correct_ans)
            imageId = DrawableResourceIds.lms_quiz_img_tick_icon
            bgId = DrawableResourceIds.dag_n_drop_correct_background
        } else {
            message = context.getString(StringResources.lms_incorrect_ans)
            imageId = DrawableResourceIds.lms_quiz_img_cross_icon
            bgId = DrawableResourceIds.dag_n_drop_red_background
        }
        showToast(message, imageId, bgId)
    }

    /**
     * Inflates toast_layout and fills in its icon, text and background, using the Activity's
     * layoutInflater. The toast is placed at the top gravity with zero offsets.
     */
    fun showToast(msg: String, imageId: Int, bgId: Int) {
        val inflater = context.layoutInflater
        val view = inflater.inflate(LayoutIds.toast_layout, null)
        val image = view.findViewById<ImageView>(ViewIds.image)
        val layout = view.findViewById<LinearLayout>(ViewIds.toast_layout_child)
        image.setImageResource(imageId)
        val text = view.findViewById<TextView>(ViewIds.text)
        text.text = msg
        layout.setBackgroundResource(bgId)
        val toast = Toast(context)
        toast.setGravity(Gravity.TOP or Gravity.FILL_HORIZONTAL, 0, 0)
        toast.duration = Toast.LENGTH_LONG
        toast.view = view
        toast.show()
    }
}
