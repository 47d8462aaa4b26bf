/*
 * Binds one course journey row in a course journey list: it fills the title, thumbnail, progress
 * and lesson count, then decides the row's lock state. setJourney reads values from the journey
 * map and works out a completion percent. It sets the connector strips from the row position and
 * picks the title language from a stored preference. It then sets active colors, which
 * updateUnlockState may overwrite through showLockedState or leave through showUnlockedState. The
 * unlock decision combines a start day, a day offset and an hour:minute from the journey map with
 * the completion flag of the previous row.
 */
package com.renrirel.knownuggetssdk.lms.views.CourseJourney.adapter

import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.map.MapAccessors
import com.facebook.drawee.view.SimpleDraweeView
import com.renrirel.knownuggetssdk.ColorResources
import com.renrirel.knownuggetssdk.DrawableResourceIds
import com.renrirel.knownuggetssdk.StringResources
import com.renrirel.knownuggetssdk.ViewIds
import com.renrirel.knownuggetssdk.lms.views.CourseJourney.LMSCourseJourneyListView
import com.renrirel.knownuggetssdk.utils.DateTimeFormats
import com.renrirel.knownuggetssdk.utils.FrescoImageLoader
import com.renrirel.knownuggetssdk.utils.SecurePrefs
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

/**
 * Row holder whose views are looked up once at construction, so every bind only reassigns
 * visibility, text and colors on the same views.
 */
class LMSJourneyVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val container: ConstraintLayout = itemView.findViewById(ViewIds.clJourney)
    val thumbnail : SimpleDraweeView = itemView.findViewById(ViewIds.sdvJourney)
    val courseName : TextView = itemView.findViewById(ViewIds.tvCourseName)
    val completedText: TextView = itemView.findViewById(ViewIds.tvCompleted)
    val modulesCount : TextView = itemView.findViewById(ViewIds.tvModulesCount)
    val unlockDate :  TextView = itemView.findViewById(ViewIds.tvUnlockDate)
    val progressLayout: LinearLayout = itemView.findViewById(ViewIds.llProgress)
    val progressBar : ProgressBar = itemView.findViewById(ViewIds.lmsMainProgressBar)
    val courseProgress : TextView = itemView.findViewById(ViewIds.tvCourseProgress)

    val stripOne : View = itemView.findViewById(ViewIds.vJourneyStrip1)
    val stripTwo: View = itemView.findViewById(ViewIds.vJourneyStrip2)
    val circle : View = itemView.findViewById(ViewIds.vJourneyCircle)
    val lockIcon : ImageView = itemView.findViewById(ViewIds.ivLock)

    val tickIcon : ImageView = itemView.findViewById(ViewIds.ivTickIcon)


    /**
     * Because holders are recycled, each visibility and color set here is set in both branches so
     * no state from a previously bound row leaks through. A null journey leaves the row untouched.
     */
    fun setJourney(journey: HashMap<String, Any>?,
                   isCompleted: Boolean,
                   journeyDataList: ArrayList<HashMap<String, Any>>?,
                   startTime : Long,
    listener: LMSCourseJourneyListView.LMSJourneyClickListener?,
                   courseEndIndex: Int?,
                   courseId: String?,
                   journeyId : String?){
        if (journey != null) {
            val key = if (journey.containsKey("key") && journey.get("key") is String) {
                journey.get("key") as String
            } else {
                null
            }
            // Falls back to "eng" when the journey has no default language; setLMSMeta retries
            // with this code when the chosen one is missing.
            val defaultLangCode = MapAccessors.getStringOrDefault(journey, "defaultLanguage", "eng")
            // Journeys are sequenced unless the map explicitly holds a Boolean false; sequencing
            // makes a row depend on the row before it.
            val isSequence = if (journey.containsKey("isSequence") && journey.get("isSequence") is Boolean) {
                journey.get("isSequence") as Boolean
            } else {
                true
            }

            // Only Long values are read; a missing or differently typed count becomes 0.
            val totalModules = journey["totalCount"] as? Long ?: 0L
            val completedModules = journey["consumedCount"] as? Long ?: 0L
            var percent = 0
            // Skipping the division when the total is 0 avoids a NaN percent. Example: 3 consumed
            // of 8 gives 37.5, and toInt truncates it to 37.
            if (totalModules != 0L) {
                percent = ((completedModules.toDouble() / totalModules.toDouble()) * 100).toInt()
            }
            // A completed journey always shows 100 percent, whatever the counts say.
            if(isCompleted){
                percent =100
            }
            if(percent ==100){
                tickIcon.visibility = View.VISIBLE
                completedText.visibility=View.VISIBLE
                progressLayout.visibility= View.GONE
            } else {
                tickIcon.visibility = View.GONE
                completedText.visibility=View.GONE
                progressLayout.visibility= View.VISIBLE
            }

            progressBar.max = 100
            progressBar.progress = percent

            courseProgress.text = "$percent%"
            modulesCount.text = "$totalModules Lessons"

            // The upper connector is hidden on the first row, so the timeline starts at its
            // circle.
            if(adapterPosition==0){
                stripOne.visibility=View.INVISIBLE
            }else{
                stripOne.visibility=View.VISIBLE
            }

            // The lower connector is hidden on the last course row. For example, courseEndIndex 5
            // hides it on position 4; with no end index it always shows.
            if(courseEndIndex!=null) {
                if (courseEndIndex -1 == adapterPosition) {
                    stripTwo.visibility = View.INVISIBLE
                } else {
                    stripTwo.visibility = View.VISIBLE
                }
            }else{
                stripTwo.visibility = View.VISIBLE
            }

            // The selected language is stored per course and journey pair, using a key of the form
            // courseId||journeyId.
            var selectedLangCode = SecurePrefs.getStringPref(itemView.context, "KN_PREF", courseId+"||"+journeyId, "")

            if (journey.containsKey("languages") && journey.get("languages") is HashMap<*, *>) {
                val lmsMetaMap: HashMap<String, Any> =
                    journey.get("languages") as HashMap<String, Any>

                // With an empty stored selection, the default language is requested directly;
                // otherwise the stored code is tried first.
                if (selectedLangCode.isEmpty()) {
                    setLMSMeta(
                        defaultLangCode,
                        lmsMetaMap,
                        selectedLangCode,
                        defaultLangCode
                    )
                } else {
                    setLMSMeta(
                        selectedLangCode,
                        lmsMetaMap,
                        selectedLangCode,
                        defaultLangCode
                    )
                }
            }
            // The position is read when the click happens, not at bind time, so the listener gets
            // the row's current adapter position.
            container.setOnClickListener { view ->
                handleJourneyClick(
                    listener,
                    journey,
                    this,
                    view
                )
            }
            val position = adapterPosition
            // These active colors are applied first; a later showLockedState call replaces them
            // with the inactive circle and fixed strip colors. The lower strip takes the primary
            // color only when the course is marked completed or the caller passes isCompleted.
            if(journey["courseCompleted"] as Boolean?!=null) {
                if (journey["courseCompleted"] as Boolean? == false && !isCompleted) {
                    circle.background = itemView.context.resources.getDrawable(
                        DrawableResourceIds.lms_circle_active_journey)
                    stripOne.setBackgroundColor(itemView.context.resources.getColor(
                        ColorResources.knColorPrimary))
                    stripTwo.setBackgroundColor(Color.parseColor("#9d9fad"))
                }else{
                    circle.background = itemView.context.resources.getDrawable(
                        DrawableResourceIds.lms_circle_active_journey)
                    stripOne.setBackgroundColor(itemView.context.resources.getColor(
                        ColorResources.knColorPrimary))
                    stripTwo.setBackgroundColor(itemView.context.resources.getColor(
                        ColorResources.knColorPrimary))
                }
            }
            else{
                circle.background = itemView.context.resources.getDrawable(
                    DrawableResourceIds.lms_circle_active_journey)
                stripOne.setBackgroundColor(itemView.context.resources.getColor(
                    ColorResources.knColorPrimary))
                stripTwo.setBackgroundColor(Color.parseColor("#9d9fad"))
            }

            // A completed row is always unlocked. Otherwise a sequenced row is judged by the
            // previous row's data, and the first row by its own data. A later, unsequenced row
            // keeps the colors and alpha set above.
            if (!isCompleted) {
                if (position > 0 && isSequence && journeyDataList != null) {
                    // A sequenced journey unlocks from the previous journey's state
                    if (position < journeyDataList.size) {
                        // The previous entry supplies courseCompleted, and the current journey
                        // still supplies the unlock schedule.
                        val previousJourney = journeyDataList[position - 1]
                        updateUnlockState(previousJourney, startTime, journey)
                    }
                } else if (position == 0) {
                    updateUnlockState(journey, startTime, journey)
                }
            } else {
                showUnlockedState()
            }


        }
    }

    /**
     * Shows the row as locked or unlocked. courseData decides completion, and journeyData gives
     * unlockValue (days after the start day) and unlockTime ("HH:mm"). It also shows or hides the
     * unlock date label.
     */
    private  fun  updateUnlockState(courseData: HashMap<String, Any>,
                            startTime: Long,
                            journeyData : HashMap<String, Any>){

      // The first row has no predecessor, so completion counts as met and only the schedule can
      // lock it.
      var isCourseCompleted = if(adapterPosition ==0 ){
                true
      } else {
          courseData["courseCompleted"] as Boolean? ?: false
      }

        // A startTime of 0 means there is no schedule, and completion alone decides.
        if (startTime != 0L) {

            var unlockValue = 0L
            // Only Long offsets count; any other type keeps a 0-day offset, which means the start
            // day itself.
            if (journeyData["unlockValue"] as? Long != null) {
                unlockValue = journeyData["unlockValue"] as Long

            }
            var unlockTime = ""
            if (journeyData["unlockTime"] as? String != null) {
                unlockTime = journeyData["unlockTime"] as? String ?: ""
            }

            // Without an unlock time the schedule is ignored even when startTime is set.
            if (!unlockTime.isEmpty()) {
                val scheduleTime = Calendar.getInstance()
                var now = Calendar.getInstance().timeInMillis
                var today = startOfDay(startTime)

                var hr = 0
                var min = 0

                // Only a value with exactly one colon is parsed; any other shape keeps 00:00.
                if ( unlockTime!="" && unlockTime.split(":").size == 2) {
                    hr =  unlockTime.split(":")[0].toInt()
                    min = unlockTime.split(":")[1].toInt()

                    Log.d("unLockHr","hr"+hr+" min"+min)
                }
                // Unlock moment: start day plus unlockValue days, at the configured hour and minute
                scheduleTime.timeInMillis = today
                // Example: a start at 14:30 on some day, unlockValue 2 and unlockTime "09:15" give
                // 09:15 two days after that start day, local time.
                scheduleTime.add(Calendar.DAY_OF_MONTH, unlockValue.toInt())
                scheduleTime.set(Calendar.HOUR_OF_DAY, hr)
                scheduleTime.set(Calendar.MINUTE, min)

                val formatTime =
                    DateTimeFormats.formatMillis(scheduleTime.timeInMillis, "dd-MMM, HH:mm")

                // The "unlocks on" label appears only while the moment is still in the future,
                // whether or not the previous row is complete.
                if (now > scheduleTime.timeInMillis) {
                    unlockDate.visibility = View.GONE
                } else {
                    unlockDate.visibility = View.VISIBLE
                    unlockDate.setText(
                                itemView.context.getString(StringResources.unlocks_on)
                                    + " " + formatTime
                    )
                }

                // Both conditions must hold: the moment has passed and the predecessor is
                // completed. Either one missing keeps the row locked.
                if (now > scheduleTime.timeInMillis  && isCourseCompleted) {
                    showUnlockedState()
                } else {
                    showLockedState()
                }

            }else{
                // With a start time but no unlock time, only completion decides.
                if (isCourseCompleted) {
                    showUnlockedState()
                } else {
                    showLockedState()
                }

            }

        } else {
            /**
             * Without a start time the journey unlocks only when the course is completed
             */
                if (isCourseCompleted) {
                    showUnlockedState()
                } else {
                    showLockedState()
                }

        }
    }

    /**
     * Unlocking restores full opacity and hides the lock and date label. It leaves the circle and
     * strip colors set in setJourney.
     */
    private fun showUnlockedState() {
        container.alpha = 1f
        lockIcon.visibility = View.GONE
        unlockDate.visibility = View.GONE
    }

    /**
     * The half alpha dims the whole row, and the circle and both strips switch to the inactive
     * look.
     */
    private fun showLockedState() {
        container.alpha = .5f
        lockIcon.visibility = View.VISIBLE
        circle.background = itemView.context.resources.getDrawable(
            DrawableResourceIds.lms_circle_inactive_journey)
        stripOne.setBackgroundColor(Color.parseColor("#9d9fad"))
        stripTwo.setBackgroundColor(Color.parseColor("#9d9fad"))
    }

    /**
     * Truncates the timestamp to local midnight of its day in the default time zone, as the base
     * for adding unlock days.
     */
    fun startOfDay(l: Long): Long {
        Log.d("startOfDay", l.toString() + "")
        val instance = Calendar.getInstance()
        instance.timeInMillis = l
        instance.set(Calendar.HOUR_OF_DAY, 0)
        instance.set(Calendar.MINUTE, 0)
        instance.set(Calendar.SECOND, 0)
        instance.set(Calendar.MILLISECOND, 0)
        Log.d("startOfDay", "" + instance.timeInMillis)
        return instance.timeInMillis
    }


    /**
     * Sets the title and thumbnail from the language entry for langCode. When that entry is
     * missing or not a map, the method calls itself once with the default code. The recursion
     * stops because the retry passes the default code, and if that entry is also missing nothing
     * is set.
     */
    fun setLMSMeta(langCode: String, map: HashMap<String, Any>?,
                   selectedLangCode : String, defaultLangCode: String) {
        if(map!=null && map.containsKey(langCode) && map.get(langCode) is HashMap<*, *>) {
            val langData = map[langCode]  as HashMap<String, Any>

            (langData["title"] as? String)?.let {
                courseName.text = it
            }

            (langData["miniThumbnail"] as? String)?.let {
                FrescoImageLoader.loadRoundedBorderImage(thumbnail, it,true)
            }
        } else {
             if(defaultLangCode != langCode) {
                 setLMSMeta(defaultLangCode, map, selectedLangCode, defaultLangCode)
             }
        }
    }



    companion object {

        /**
         * Forwards the journey map and the holder's current adapter position to the listener; a
         * null listener makes the click do nothing.
         */
        fun handleJourneyClick(listener: LMSCourseJourneyListView.LMSJourneyClickListener?, journeyData: HashMap<String, Any>, viewHolder: LMSJourneyVH, v: View) {
            listener?.onJourneyClicked(journeyData, viewHolder.adapterPosition)
        }
    }
}
