/*
 * Feeds a RecyclerView of course modules, with each row bound by LMSCourseModuleVH from one module
 * map plus the list-wide completion and ordering flags.
 */
package com.renrirel.knownuggetssdk.lms.views.CourseModules.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renrirel.knownuggetssdk.LayoutIds
import com.renrirel.knownuggetssdk.lms.views.CourseModules.LMSCourseModulesListView

class LMSCourseModuleAdapter : RecyclerView.Adapter<LMSCourseModuleVH>() {
    private var modules: ArrayList<HashMap<String, Any>>? = null
    private var clickListener: LMSCourseModulesListView.LMSModuleClickListener? = null
    private var courseCompleted:Boolean = false
    /**
     * Defaults to true, so rows lock in sequence unless the caller passes false.
     */
    private var enforceOrder = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LMSCourseModuleVH {
        val view =
            LayoutInflater.from(parent.context).inflate(LayoutIds.lms_course_module_item, parent, false)
        return LMSCourseModuleVH(view)
    }

    fun setLMSClickListener(lmsCourseClickListener: LMSCourseModulesListView.LMSModuleClickListener) {
        clickListener = lmsCourseClickListener
    }
    fun setLMSCourseModuleList(modules: ArrayList<HashMap<String, Any>>?, courseCompleted: Boolean,enforceOrder:Boolean = true) {
        this.modules = modules
        this.enforceOrder = enforceOrder
        this.courseCompleted = courseCompleted
        // The whole data set is refreshed because a row's lock state depends on the module before
        // it, so one change can affect its neighbour.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return modules?.size ?: 0
    }

    override fun onBindViewHolder(holder: LMSCourseModuleVH, position: Int) {
        // The full list is passed along with the row's own map so the holder can inspect the
        // previous module.
        holder.setLMSModule(modules,modules?.get(position),courseCompleted,enforceOrder,clickListener)
    }
}
