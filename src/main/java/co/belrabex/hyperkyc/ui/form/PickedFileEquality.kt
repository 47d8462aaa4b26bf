/*
 * Reports whether two PickedFiles are equal by their own equals method.
 */
package co.belrabex.hyperkyc.ui.form

import co.belrabex.hyperkyc.ui.form.models.PickedFile

private object PickedFileEquality : (PickedFile, PickedFile) -> Boolean {
    override fun invoke(old: PickedFile, new: PickedFile): Boolean = (old == new)
}
