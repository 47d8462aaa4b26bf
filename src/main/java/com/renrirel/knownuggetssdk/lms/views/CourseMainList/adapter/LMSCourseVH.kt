/*
 * Binds one course map into a list row. `setLMSCourse` sets the type label from `subType` and
 * picks a language code from stored preferences. `setLMSMeta` then fills the title, thumbnail,
 * count and progress from that language's entry, trying the default language once if the entry is
 * missing. `setLMSCourse` must store `course` before calling `setLMSMeta`, because the counts are
 * read from that field. Tapping the row container sends the course to both optional listeners.
 */
package com.renrirel.knownuggetssdk.lms.views.CourseMainList.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.renrirel.knownuggetssdk.ViewIds
import com.renrirel.knownuggetssdk.lms.views.CourseMainList.LMSCourseListView
import com.renrirel.knownuggetssdk.utils.FrescoImageLoader
import com.renrirel.knownuggetssdk.utils.SecurePrefs
import app.map.MapAccessors
import feed.adapter.FeedAdapter

class LMSCourseVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var course: HashMap<String, Any>? = null
    var isCompleted: Boolean = false
    var hideProgress = false

    private val thumbnail: SimpleDraweeView =
        itemView.findViewById(ViewIds.lms_course_main_sdv)
    private val titleText: TextView =
        itemView.findViewById(ViewIds.tvModuleTitle)
    private val countText: TextView =
        itemView.findViewById(ViewIds.tvCourseCount)
    private val progressLayout: LinearLayout = itemView.findViewById(ViewIds.llProgress)
    private val progressBar: ProgressBar =
        itemView.findViewById(ViewIds.lmsMainProgressBar)
    private val progressText: TextView =
        itemView.findViewById(ViewIds.tvModuleProgress)
    private val typeText: TextView =
        itemView.findViewById(ViewIds.tvCourseType)
    private val container: ConstraintLayout =
        itemView.findViewById(ViewIds.clLMSMain)

    private val tickIcon: ImageView = itemView.findViewById(ViewIds.ivTickIcon)

    private val divider: View = itemView.findViewById(ViewIds.viewDivider)


    fun setLMSCourse(
        course: HashMap<String, Any>?,
        isCompleted: Boolean,
        hideProgress: Boolean = false,
        listener: LMSCourseListView.LMSCourseClickListener? = null,
        rowListener: FeedAdapter.FeedActionListener? = null
    ) {
        // A null course returns early, so the row keeps whatever the previous bind put in its
        // views.
        if (course == null) return

        this.course = course
        this.isCompleted = isCompleted
        this.hideProgress = hideProgress

        // Empty when `key` is missing or not a String; it becomes part of the preference key
        // below.
        val key: String =
            if (course.containsKey("key") && course["key"] is String)
                course["key"] as String
            else ""

        val reader = MapAccessors.reader

        val shareId = reader.getString(course, "shareId")
        val defaultLangCode = reader.getStringOrDefault(course, "defaultLanguage", "eng")
        val isSequence =
            course.containsKey("isSequence") && course["isSequence"] is Boolean && course["isSequence"] as Boolean

        // Only "level-4" and "level-3" set a label; any other value leaves the recycled text
        // unchanged.
        if (course.containsKey("subType") && course["subType"] is String) {
            val subType = course["subType"] as String
            if (subType == "level-4") {
                typeText.text = "Learning Journey"
            } else if (subType == "level-3") {
                typeText.text = "Course"
            }
        }

        // Language chosen for this course, else the user's app language
        var selectedLangCode =
            SecurePrefs.getStringPref(itemView.context, "KN_PREF", "$shareId||$key", "")
        // The per-course preference key is "shareId||key", and a null shareId makes it
        // "null||key". The user-language fallback defaults to "0".
        if (selectedLangCode.isEmpty()) {
            selectedLangCode =
                SecurePrefs.getStringPref(itemView.context, "KN_OR_PREFS", "userLanguage", "0")
        }

        // Without a `languages` map, none of the title, thumbnail, count or progress views are
        // updated.
        if (course.containsKey("languages")
            && course["languages"] is HashMap<*, *>
        ) {
            val languageMap = course["languages"] as HashMap<String, Any>

            // Empty only when the stored user language is itself an empty string; in that case the
            // default language is used.
            if (selectedLangCode.isEmpty()) {
                setLMSMeta(defaultLangCode, languageMap, selectedLangCode, defaultLangCode)
            } else {
                setLMSMeta(selectedLangCode, languageMap, selectedLangCode, defaultLangCode)
            }
        }

        // Set on every bind, so the click always reports the course from the latest bind.
        container.setOnClickListener {
            listener?.onLMSCourseClicked(course)
            rowListener?.onAction(course)
        }
    }

    fun setLMSMeta(
        langCode: String,
        map: HashMap<String, Any>?,
        selectedLangCode: String,
        defaultLangCode: String
    ) {

        if (map != null && map.containsKey(langCode) && map[langCode] is HashMap<*, *>) {
            val course = map[langCode] as HashMap<String, Any>

            val title: String? = course["title"] as String?
            if (title != null) {
                titleText.text = title
            }

            val thumbnailURL: String? = course["miniThumbnail"] as String?
            if (thumbnailURL != null) {
                FrescoImageLoader.loadRoundedBorderImage(thumbnail, thumbnailURL, true)
            }

            // `as?` gives null for values not stored as Long, and the percentage then stays 0.
            val finished = this.course?.get("finishedCount") as? Long
            val total = this.course?.get("totalCount") as? Long
            var percentage = 0

            if (finished != null && total != null) {
                // Uses double division: 3 of 4 gives 75. A total of 0 gives 0 when finished is 0,
                // because NaN converts to 0.
                percentage = ((finished.toDouble() / total.toDouble()) * 100).toInt()
            }
            if (total != null) {
                // Safe to dereference, since `setLMSCourse` assigns `course` before calling this
                // method.
                if (this.course!!.containsKey("subType") && this.course!!["subType"] is String) {
                    val subType = this.course!!["subType"] as String
                    if (subType == "level-4") {
                        countText.text = "$total Courses"
                        typeText.text = "Learning Journey"
                    } else if (subType == "level-3") {
                        countText.text = "$total Lessons"
                        typeText.text = "Course"
                    }
                }
            }

            progressBar.progress = percentage
            progressText.text = "$percentage%"

            // Hiding progress also hides the divider but leaves the tick icon's visibility
            // untouched.
            if (hideProgress) {
                progressLayout.visibility = View.GONE
                divider.visibility = View.GONE
            }else if (percentage == 100 || isCompleted) {
                progressLayout.visibility = View.GONE
                tickIcon.visibility = View.VISIBLE
            } else {
                progressLayout.visibility = View.VISIBLE
                tickIcon.visibility = View.GONE
            }

        } else {
            // Fall back to the course's default language
            if (langCode != defaultLangCode) {
                setLMSMeta(defaultLangCode, map, selectedLangCode, defaultLangCode)
            }
        }
    }
}
