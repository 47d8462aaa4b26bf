/*
 * Lists the files handed in, one plain TextView row each. The row shows the error message after
 * the name of a file that failed to load. The list is fixed when the screen is built, so copies
 * that finish later don't change it.
 */
package co.belrabex.hyperkyc.ui.form

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.belrabex.hyperkyc.ui.form.models.PickedFile

/** The files picked for a file component, one row each with how loading it went; back returns to the form. */
internal class FormFilesReviewFragment(private val files: List<PickedFile>) : Fragment() {

    /**
     * FormFragment's PickedFilesAdapter uses this holder too, so the form list and the review list
     * render rows the same way.
     */
    class PickedFileReviewVH(private val text: TextView) : RecyclerView.ViewHolder(text) {
        fun bind(pickedFile: PickedFile) {
            text.text = when (val state = pickedFile.state) {
                is PickedFile.State.Error -> "${pickedFile.name}: ${state.message}"
                else -> pickedFile.name
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(requireContext()).apply {
            // Opaque white, because the form adds this screen on top of itself instead of
            // replacing it.
            setBackgroundColor(0xFFFFFFFF.toInt())
            layoutManager = LinearLayoutManager(requireContext())
            adapter = object : RecyclerView.Adapter<PickedFileReviewVH>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PickedFileReviewVH(TextView(parent.context))
                // files is read by position; the list never changes after construction, so the
                // count stays valid.
                override fun onBindViewHolder(holder: PickedFileReviewVH, position: Int) = holder.bind(files[position])
                override fun getItemCount() = files.size
            }
        }
}
