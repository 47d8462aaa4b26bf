/*
 * Binds one module map to a list row: its lock state, title, thumbnail, lesson label and card
 * progress. Locking depends on the holder's adapter position and on the previous entry in the full
 * modules list. Progress comes from the module's own cards map, where an entry counts as done when
 * it carries consumedAt. A click hands the module map to the LMSModuleClickListener.
 */
package com.renrirel.knownuggetssdk.lms.views.CourseModules.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.renrirel.knownuggetssdk.ViewIds
import com.renrirel.knownuggetssdk.lms.views.CourseModules.LMSCourseModulesListView
import com.renrirel.knownuggetssdk.utils.FrescoImageLoader

class LMSCourseModuleVH(itemView: View): RecyclerView.ViewHolder(itemView) {
    private val container =
        itemView.findViewById<ConstraintLayout>(ViewIds.clLMSModules)
    private val thumbnail =
        itemView.findViewById<SimpleDraweeView>(ViewIds.lms_course_module_sdv)
    private val moduleNo =
        itemView.findViewById<TextView>(ViewIds.tvModuleNo)
    private val moduleTitle =
        itemView.findViewById<TextView>(ViewIds.tvModuleTitle)
    private val cardsCount =
        itemView.findViewById<TextView>(ViewIds.tvCardsCount)
    private val progressLayout =
        itemView.findViewById<LinearLayout>(ViewIds.llProgress)
    private val progressBar =
        itemView.findViewById<ProgressBar>(ViewIds.lmsModuleProgressBar)
    private val progressText =
        itemView.findViewById<TextView>(ViewIds.tvModuleProgress)
    private val completedText =
        itemView.findViewById<TextView>(ViewIds.tvCompleted)
    private val tickIcon =
        itemView.findViewById<ImageView>(ViewIds.ivTickIcon)
    private val lockIcon =
        itemView.findViewById<ImageView>(ViewIds.ivLock)

    fun setLMSModule(
        modules: ArrayList<HashMap<String, Any>>?,
        moduleData: HashMap<String, Any>?,
        courseCompleted: Boolean,
        enforceOrder: Boolean,
        clickListener: LMSCourseModulesListView.LMSModuleClickListener?
    ) {
        // setOnClickListener makes the container clickable, so the lock branch below must run
        // after it to leave a locked row unclickable.
        container.setOnClickListener { view ->
            notifyModuleClicked(
                clickListener,
                moduleData,
                view
            )
        }
        val currPosition = adapterPosition

        // Example: with enforceOrder true, row 2 is dimmed to half alpha, shows the lock and
        // ignores taps when module 1 has no consumedAt key and the course is not completed; the
        // first row is never locked.
        if (enforceOrder && currPosition > 0) {
            if (modules != null && modules.size > currPosition - 1) {
                //check if prev module is completed
                val prevModuleData = modules[currPosition - 1]
                if (!courseCompleted && !prevModuleData.containsKey("consumedAt")) {
                    container.alpha = 0.5f
                    lockIcon.visibility = View.VISIBLE
                    container.isClickable = false
                } else {
                    container.alpha = 1f
                    lockIcon.visibility = View.GONE
                    container.isClickable = true
                }
            }
        }else{
            // Rows are recycled, so each unlocked branch resets the alpha, lock icon and
            // clickability that a locked row may have left.
            container.alpha = 1f
            lockIcon.visibility = View.GONE
            container.isClickable = true
        }

        moduleData?.get("title")?.let {
            val title: String = it as String
            moduleTitle.text = title
        }
        // Clearing the image first stops a recycled row from showing the previous module's
        // thumbnail when this module has no miniThumbnail.
        thumbnail.setImageURI(null as String?)
        moduleData?.get("miniThumbnail")?.let {
            val thumbUrl = it as String
            FrescoImageLoader.loadRoundedBorderImage(
                thumbnail,
                thumbUrl,
                true
            )
        }
        val moduleNumber = adapterPosition + 1
        // adapterPosition is NO_POSITION (-1) when the holder has no position, which gives 0 here,
        // and the label keeps its old text.
        if (moduleNumber > 0) {
            moduleNo.text = "Lesson $moduleNumber"
        }
        val cards = moduleData?.get("cards")
        // Counts every entry in the cards map, consumed or not; a missing or non-map cards value
        // gives 0.
        val cardCount =  if (cards is HashMap<*, *>) {
            cards.size
        } else  0

        var consumedCount = 0
        if (moduleData != null) {
            if (moduleData.containsKey("cards")) {
                (moduleData["cards"] as? HashMap<*, *>)?.let {cardsMap->
                    for (entry in cardsMap) {
                        val cardValue = entry.value
                        // Only card entries that are maps holding a consumedAt key count as
                        // consumed.
                        if (cardValue is
                                    HashMap<*, *> && cardValue.containsKey(
                                "consumedAt"
                            )
                        )
                            consumedCount++
                    }
                }
            }
        }
        // Divide as Double, then truncate the percentage to Int
        val percent =
            if (cardCount != 0) (consumedCount.toDouble() / cardCount * 100).toInt() else 0
        // show completed state when the course is completed or progress is 100
        if (percent != 100 && !courseCompleted) {
            // Example: 3 of 7 cards consumed gives 42.857, cut to 42, so the bar and text show 42
            // %; 7 of 7 gives 100 and takes the else branch with the tick.
            completedText.visibility = View.GONE
            tickIcon.visibility = View.GONE
            progressLayout.visibility = View.VISIBLE
            progressBar.progress = percent
            progressText.text = "$percent %"
        } else {
            completedText.visibility = View.VISIBLE
            tickIcon.visibility = View.VISIBLE
            progressLayout.visibility = View.GONE
        }
        cardsCount?.text = "$cardCount Cards"
        cardsCount?.visibility = View.GONE
    }

    companion object {
        private fun notifyModuleClicked(
            listener: LMSCourseModulesListView.LMSModuleClickListener?,
            moduleData: HashMap<String, Any>?,
            view: View
        ) {
            // moduleData may be null, and the listener receives it unchanged.
            listener?.onModuleClicked(moduleData)
        }
    }
}
