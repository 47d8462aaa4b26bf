/*
 * Predicate that matches picked files whose uri equals the given file's uri; two null uris also
 * match.
 */
package co.belrabex.hyperkyc.ui.form

import co.belrabex.hyperkyc.ui.form.models.PickedFile

internal class PickedFileUriMatch(private val pickedFile: PickedFile) :
    (PickedFile) -> Boolean {
    override fun invoke(it: PickedFile): Boolean {
        return pickedFile.uri == it.uri
    }
}
