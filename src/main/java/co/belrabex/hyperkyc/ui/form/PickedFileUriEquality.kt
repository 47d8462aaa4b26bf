/*
 * Treats two PickedFiles as the same item when their uris are equal.
 */
package co.belrabex.hyperkyc.ui.form

import co.belrabex.hyperkyc.ui.form.models.PickedFile

private object PickedFileUriEquality : (PickedFile, PickedFile) -> Boolean {
    override fun invoke(old: PickedFile, new: PickedFile): Boolean {
        return old.uri == new.uri
    }
}
