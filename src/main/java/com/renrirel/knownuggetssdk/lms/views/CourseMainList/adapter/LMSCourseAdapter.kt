/*
 * Shows a list of course maps in a RecyclerView and narrows it with a text filter on each course's
 * localized title. It keeps two references: `allCourses`, set only by `setLMSCourseList`, and
 * `displayedCourses`, which search results and filter output replace. `setLMSCourseList` must run
 * before filtering, because the filter reads only `allCourses`. Binding hands each row to
 * `LMSCourseVH` and reports when the last row is bound.
 */
package com.renrirel.knownuggetssdk.lms.views.CourseMainList.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import app.map.MapAccessors
import com.renrirel.knownuggetssdk.LayoutIds
import com.renrirel.knownuggetssdk.lms.views.CourseMainList.LMSCourseListView
import java.util.Locale

class LMSCourseAdapter : RecyclerView.Adapter<LMSCourseVH>(), Filterable {

    /**
     * Rows currently shown; null yields zero items.
     */
    private var displayedCourses: ArrayList<HashMap<String, Any>>? = null
    /**
     * Source list for the filter, left unchanged by search results and filter output.
     */
    private var allCourses: ArrayList<HashMap<String, Any>>? = null
    private var isCompleted: Boolean = false
    private var courseClickListener: LMSCourseListView.LMSCourseClickListener? = null
    private var bottomReachListener: LMSCourseListView.LMSBottomReachListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LMSCourseVH {
        val view = LayoutInflater.from(parent.context).inflate(
            LayoutIds.lms_course_main_item, parent, false)
        return LMSCourseVH(view)
    }

    override fun onBindViewHolder(holder: LMSCourseVH, position: Int) {
        val courses = displayedCourses
        // Fires every time the last row is bound, passing the item count: with 20 items, binding
        // position 19 calls onBottomReached(20). A rebind of that row fires it again.
        if (courses != null && position == courses.size - 1) {
            bottomReachListener?.onBottomReached(position + 1)
        }

        // Progress is never hidden here and no row listener is passed.
        holder.setLMSCourse(displayedCourses?.get(position), isCompleted,
            listener = courseClickListener)
    }

    override fun getItemCount(): Int {
        return displayedCourses?.size ?: 0
    }

    fun setBottomReachListener(bottomReLMSCourseListView: LMSCourseListView.LMSBottomReachListener) {
        this.bottomReachListener = bottomReLMSCourseListView
    }

    fun setLMSClickListener(lmsCourseClickListener: LMSCourseListView.LMSCourseClickListener) {
        this.courseClickListener = lmsCourseClickListener
    }

    fun setLMSCourseList(courses: ArrayList<HashMap<String, Any>>?, isCompleted: Boolean) {
        this.displayedCourses = courses
        // Both fields point to the same list object, so later filtering starts from exactly the
        // list passed here.
        this.allCourses = displayedCourses
        this.isCompleted = isCompleted
        notifyDataSetChanged()
    }

    /**
     * Replaces only the shown rows; a later empty-query filter brings back the list from
     * `setLMSCourseList`.
     */
    fun setLMSSearchResultCourseList(courses: ArrayList<HashMap<String, Any>>?,
                                     isCompleted: Boolean) {
        this.displayedCourses = courses
        this.isCompleted = isCompleted
        notifyDataSetChanged()
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(search: CharSequence?): FilterResults {
                val filterResults = FilterResults()

                // When `allCourses` is null the results stay empty, so `publishResults` sets
                // `displayedCourses` to null and the list shows nothing.
                val all = allCourses
                if (all != null) {
                    // An empty or null query returns the full list unfiltered.
                    if (search.isNullOrEmpty()) {
                        filterResults.values = all
                        filterResults.count = all.size
                    } else {
                        val filteredCourses = ArrayList<HashMap<String, Any>>()

                        for (course in all) {
                            if (course != null) {

                                val reader = MapAccessors.reader

                                val languageMap = reader.getMap(course, "languages")
                                // Course's own language first, then its default language
                                val languageCode = when {
                                    !reader.getString(course, "lang").isNullOrEmpty() -> reader.getString(course, "lang") ?: ""
                                    !reader.getStringOrDefault(course, "defaultLanguage", "eng").isNullOrEmpty() -> reader.getStringOrDefault(course, "defaultLanguage", "eng") ?: ""
                                    else -> ""
                                }
                                // A course with no `languages` map, or no entry for the chosen
                                // code, has a null title and is left out of the results.
                                val innerMap = if (languageMap != null) reader.getMap(languageMap, languageCode) else null
                                val title = if (innerMap != null) reader.getString(innerMap, "title") else null

                                // Case-insensitive substring match in the default locale: a title
                                // of "Safety Basics" matches the query "SAFE".
                                if (title?.lowercase(Locale.getDefault())?.contains(search.toString().lowercase(Locale.getDefault())
                                    ) == true
                                ) {
                                    filteredCourses.add(course)
                                }
                            }
                        }

                        filterResults.values = filteredCourses
                        filterResults.count = filteredCourses.size
                    }
                }
                return filterResults
            }

            override fun publishResults(query: CharSequence?, filterResults: FilterResults?) {
                // A null result leaves the current rows in place.
                if (filterResults == null) return
                // Both branches do the same thing: an empty result still replaces the shown rows.
                if (filterResults.count == 0) {
                    displayedCourses = filterResults.values as ArrayList<HashMap<String, Any>>?
                    notifyDataSetChanged()
                } else {
                    displayedCourses = filterResults.values as ArrayList<HashMap<String, Any>>?
                    notifyDataSetChanged()
                }
            }
        }
    }
}
