/*
 * Shows each journey entry map in a RecyclerView row. setJourneyList stores the list together with
 * the lock flag and ids, then refreshes all rows. onBindViewHolder then hands each row its entry
 * and that shared state through LMSJourneyVH.setJourney.
 */
package com.renrirel.knownuggetssdk.lms.views.CourseJourney.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renrirel.knownuggetssdk.LayoutIds
import com.renrirel.knownuggetssdk.lms.views.CourseJourney.LMSCourseJourneyListView

class LMSJourneyAdapter: RecyclerView.Adapter<LMSJourneyVH>() {
    var journeyList: ArrayList<HashMap<String, Any>>? = null
    var journeyId: Long = 0
    private var isLocked = false
    var clickListener: LMSCourseJourneyListView.LMSJourneyClickListener? = null
    var courseId: String? = ""
    var userId: String? = ""

    override fun getItemCount(): Int {
        // A null list is shown as zero rows.
        return journeyList?.size ?: 0
    }

    fun setJourneyList(
        journeyList: ArrayList<HashMap<String, Any>>?,
        isLocked: Boolean,
        journeyId: Long,
        courseId: String?,
        userId: String?
    ) {
        this.isLocked = isLocked
        this.journeyList = journeyList
        this.journeyId = journeyId
        this.courseId = courseId
        this.userId = userId
        // Rebinds every row, since the new list may differ in size and content from the previous
        // one.
        notifyDataSetChanged()
    }

    fun setLMSJourneyClickListener(clickListener: LMSCourseJourneyListView.LMSJourneyClickListener?) {
        this.clickListener = clickListener
    }

    override fun onBindViewHolder(holder: LMSJourneyVH, position: Int) {
        val journey: HashMap<String, Any>? = journeyList?.get(position)
        // Every row also gets the whole list and its size, not only its own entry.
        holder.setJourney(journey, isLocked, journeyList, journeyId, clickListener, journeyList?.size, courseId, userId)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LMSJourneyVH {
        // attachToRoot is false because RecyclerView adds the row view itself.
        val view: View = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.lms_journey_list_item, parent, false)
        return LMSJourneyVH(view)
    }
}
