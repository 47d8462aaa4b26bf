/*
 * Asks the picked-files adapter to update the item matched by uri with this file.
 */
package co.belrabex.hyperkyc.ui.form

import co.belrabex.hyperkyc.ui.form.models.PickedFile

private suspend fun FormFragment.FileUpload.updatePickedFileItem(pickedFile: PickedFile) {
    pickedFilesRvAdapter.updateItem(PickedFileUriMatch(pickedFile), pickedFile)
}
