/*
 * Puts a picked file into the error state, using the throwable's message or, when a uri exists, a
 * name-or-uri fallback.
 */
package co.belrabex.hyperkyc.ui.form

import co.belrabex.hyperkyc.ui.form.models.PickedFile

private fun PickedFile.setPickedFileError(throwable: Throwable) {
    state = PickedFile.State.Error(
        throwable.message ?: if (uri == null) null
        else "Error loading file: ${name ?: uri}"
    )
}
