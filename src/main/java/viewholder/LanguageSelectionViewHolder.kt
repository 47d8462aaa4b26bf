package viewholder

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renrirel.knownuggetssdk.R
import com.renrirel.knownuggetssdk.lms.views.CourseLanguageSelection.LanguageSelectionAdapter
import com.renrirel.knownuggetssdk.modelClasses.languageSelection.LanguageSelection

/**
 * One row of the course language list. A tap makes its language the only selected one in the
 * list and reports it to the listener, which refreshes the list.
 */
class LanguageSelectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val nameView: TextView = itemView.findViewById(R.id.language_name)

    fun bind(
        languages: ArrayList<LanguageSelection>,
        position: Int,
        listener: LanguageSelectionAdapter.OnLanguageSelectedListener?
    ) {
        val language = languages[position]
        nameView.text = language.name
        itemView.isSelected = language.selected
        itemView.setBackgroundColor(if (language.selected) Color.parseColor("#FFE0B2") else Color.WHITE)
        itemView.setOnClickListener {
            for (other in languages) {
                other.selected = false
            }
            language.selected = true
            listener?.onLanguageSelected(language)
        }
    }
}
