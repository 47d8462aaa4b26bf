/*
 * Sets a picked file's state to Success.
 */
package co.belrabex.hyperkyc.ui.form

import co.belrabex.hyperkyc.ui.form.models.PickedFile

private fun PickedFile.markPickedFileSuccess() {
    state = PickedFile.State.Success
}
