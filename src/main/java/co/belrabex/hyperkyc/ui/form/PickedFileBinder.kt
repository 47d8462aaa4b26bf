/*
 * Binds a PickedFile to a row holder of the review list.
 */
package co.belrabex.hyperkyc.ui.form

import androidx.recyclerview.widget.RecyclerView
import co.belrabex.hyperkyc.ui.form.models.PickedFile

private object PickedFileBinder : (RecyclerView.ViewHolder, PickedFile) -> Unit {
    /**
     * Throws ClassCastException for any holder that is not a PickedFileReviewVH.
     */
    override fun invoke(viewHolder: RecyclerView.ViewHolder, pickedFile: PickedFile) {
        (viewHolder as FormFilesReviewFragment.PickedFileReviewVH).bind(pickedFile)
    }
}
