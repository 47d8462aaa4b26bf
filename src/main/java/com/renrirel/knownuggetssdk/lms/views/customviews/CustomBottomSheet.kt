/*
 * Builds and shows a non-cancelable bottom sheet dialog with a title, a message, an action button
 * and an optional cancel link, and forwards taps to a ButtonCallBack. The callback overloads store
 * the callback, and optionally the cancel text, on the instance before delegating to
 * showBottomSheet.
 */
package com.renrirel.knownuggetssdk.lms.views.customviews

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.renrirel.knownuggetssdk.AppThemeResources
import com.renrirel.knownuggetssdk.LayoutIds
import com.renrirel.knownuggetssdk.ViewIds

class CustomBottomSheet(val context: Context) {
    var buttonCallBack: ButtonCallBack? = null
    /**
     * When non-null, the cancel view is shown and wired. It keeps its value for later calls on the
     * same instance.
     */
    var cancelString : String? = null

    /**
     * This function is showing bottom sheet. If the title is empty, tvMessage is hidden and the message is shown in tvTitle only.
     */
    fun showBottomSheet(title: String, message: String, button: String) {
        val dialog = BottomSheetDialog(context, AppThemeResources.TransparentDialog)
        // The context is cast to Activity to get its inflater, so passing any other Context throws
        // ClassCastException.
        val bottomSheetView: View = (context as Activity).layoutInflater
            .inflate(LayoutIds.view_bottom_sheet_dialog, null)

        val buttonAction: TextView = bottomSheetView.findViewById(ViewIds.tv_button)
        buttonAction.text = button

        val tvTitle: TextView = bottomSheetView.findViewById(ViewIds.tv_title)
        val tvMessage: TextView = bottomSheetView.findViewById(ViewIds.tv_message)

        if (title.isNotEmpty()) {
            tvTitle.text = title
        } else {
            tvMessage.visibility = View.GONE
            tvTitle.text = message
        }

        tvMessage.text = message

        buttonAction.setOnClickListener { onSubmitClick(dialog) }

        if(cancelString != null) {
            val tvCancel: TextView = bottomSheetView.findViewById(ViewIds.tv_cancel)
            tvCancel.text = cancelString
            tvCancel.visibility = View.VISIBLE
            tvCancel.setOnClickListener { onCancelClick(dialog) }
        }

        // With cancel disabled, the back press and outside taps don't close the sheet; only the
        // button or the cancel view dismisses it.
        dialog.setCancelable(false)
        dialog.setContentView(bottomSheetView)
        dialog.show()
    }

    fun showBottomSheetWithCallback(
        title: String,
        message: String,
        button: String,
        buttonCallBack: ButtonCallBack
    ) {
        this.buttonCallBack = buttonCallBack
        showBottomSheet(title, message, button)
    }

    fun showBottomSheetWithCallback(title: String, message: String, button: String,
                                    tvCancel: String,
                                    buttonCallBack: ButtonCallBack) {
        this.buttonCallBack = buttonCallBack
        this.cancelString = tvCancel
        showBottomSheet(title, message, button)
    }

    interface ButtonCallBack {
        fun onButtonSubmit()
        fun onCancelClicked()
    }

    /**
     * Submit notifies the callback before dismissing, while cancel dismisses first. With no
     * callback set, both just dismiss.
     */
    private fun onSubmitClick(dialog: BottomSheetDialog) {
        buttonCallBack?.onButtonSubmit()
        dialog.dismiss()
    }

    private fun onCancelClick(dialog: BottomSheetDialog) {
        dialog.dismiss()
        buttonCallBack?.onCancelClicked()
    }

}
