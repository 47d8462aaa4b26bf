/*
 * Sets the button's value to yes, then runs its onClick handler if one is set.
 */
package co.belrabex.hyperkyc.ui.form

import android.widget.Button

private fun FormFragment.Button.updateViewClick(button: Button) {
    value = "yes"
    component.onClick?.let {
        processHandler(it)
    }
}
