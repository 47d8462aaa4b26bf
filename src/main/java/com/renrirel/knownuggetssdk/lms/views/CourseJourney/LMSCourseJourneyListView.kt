/*
 * A RelativeLayout that shows a learning journey, an ordered list of courses with an overall
 * progress ring, and decides which course the user may open next. At construction it reads the
 * selected journey from LMSCourseListView.LMSCourseDataHolder, fetches the user's progress, and
 * only then binds the title and requests each course's details one by one. Every detail callback
 * merges its course into journeyItems, recomputes the percentage, re-sorts by "seq" and pushes the
 * list to LMSJourneyAdapter. Opening a course or the language screen writes this view's state back
 * into the same holder before starting the activity. The view receives EventBus events only while
 * it is attached to a window.
 */
package com.renrirel.knownuggetssdk.lms.views.CourseJourney

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.map.MapAccessors
import com.renrirel.knownuggetssdk.LayoutIds
import com.renrirel.knownuggetssdk.StringResources
import com.renrirel.knownuggetssdk.ViewIds
import com.renrirel.knownuggetssdk.lms.activities.LMSCourseModulesActivity
import com.renrirel.knownuggetssdk.lms.activities.LanguageSelectionActivity
import com.renrirel.knownuggetssdk.lms.busevents.LmsJourneyNextCourseCompletionEvent
import com.renrirel.knownuggetssdk.lms.views.CourseJourney.adapter.LMSJourneyAdapter
import com.renrirel.knownuggetssdk.lms.views.CourseMainList.LMSCourseListView
import com.renrirel.knownuggetssdk.lms.views.customviews.CircularProgressBar
import com.renrirel.knownuggetssdk.lms.views.customviews.CustomBottomSheet
import events.QuizHolder
import com.renrirel.knownuggetssdk.utils.DateTimeFormats
import com.renrirel.knownuggetssdk.utils.SecurePrefs
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

/**
 * Clicks on the close icon, the start button and the language row all arrive in onClick, which
 * dispatches on the view id.
 */
class LMSCourseJourneyListView : RelativeLayout, View.OnClickListener {


    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(context, attrs)
    }

    /**
     * The identifiers and course map in these fields are copied from LMSCourseDataHolder in
     * initView and written back to it when another screen is opened.
     */
    private var courseId: String? = null
    private var journeyId: String? = null
    private var shareId: String? = null
    private var isCompletedCourse: Boolean = false
    private var lmsCourseData: HashMap<String, Any>? = null
    /**
     * The journey-wide course count from "totalCount"; it is the divisor of the progress
     * percentage, and 0 turns that calculation off.
     */
    private var totalCount: Long = 0
    private var journeyProgress: HashMap<String, Any>? = null
    private var selectedLanguageId: String? = null
    private var defaultLanguage: String? = null
    private var courseKey: String? = null
    /**
     * Stays 0 when the course map has no Long "feedCreatedAt", which makes canAccessCourse skip
     * every unlock-date check.
     */
    private var feedCreatedAt: Long = 0

    private var closeButton: ImageView? = null
    private var courseJourneyTitle: TextView? = null
    private var progressBar: CircularProgressBar? = null
    private var progressPercentage: TextView? = null
    private var courseJourneyTitle2: TextView? = null
    private var courseCount: TextView? = null
    private var journeyList: RecyclerView? = null
    private var startJourneyButton: TextView? = null
    private var languageLayout: LinearLayout? = null
    private var adapter: LMSJourneyAdapter? = null
    private var journeyItems: ArrayList<HashMap<String, Any>>? = null
    /**
     * The construction time in milliseconds as a string, so the module and language screens opened
     * from this view receive the same session id.
     */
    private val sessionId = "" + Calendar.getInstance().timeInMillis
    /**
     * Maps each course key to that course's own unit "totalCount" and is handed to the holder when
     * a course is opened.
     */
    private val courseTotalCount = HashMap<String, Long>()

    /**
     * Inflating with this view as the parent attaches the layout directly, so initView can look up
     * child ids on the result.
     */
    fun init(context: Context, attrs: AttributeSet?) {
        val view = LayoutInflater.from(context).inflate(LayoutIds.lms_course_journey_list_view, this)
        initView(view)
    }

    fun initView(view: View) {
        progressBar = view.findViewById(ViewIds.pbJourneyProgress)

        closeButton = view.findViewById(ViewIds.closeIv)
        courseJourneyTitle = view.findViewById(ViewIds.tvCourseJourneyTitle)
        progressPercentage = view.findViewById(ViewIds.tvProgressPercentage)
        courseJourneyTitle2 = view.findViewById(ViewIds.tvCourseJourneyTitle2)
        courseCount = view.findViewById(ViewIds.tvCourseCount)
        journeyList = view.findViewById(ViewIds.rvJourneyList)
        startJourneyButton = view.findViewById(ViewIds.tvStartJourney)
        languageLayout = view.findViewById(ViewIds.languageLayout)

        startJourneyButton?.setOnClickListener(this)
        languageLayout?.setOnClickListener(this)
        closeButton?.setOnClickListener(this)
        // This must run before any progress or detail callback, because it creates the
        // journeyItems list that the callbacks add to.
        setRecyclerView()
        val holder = LMSCourseListView.LMSCourseDataHolder
        lmsCourseData = holder.getLMSCourseData()
        courseId = holder.getCourseId()
        journeyId = holder.getJourneyId()
        shareId = holder.getShareId()
        isCompletedCourse = holder.isCompletedCourse()
        // Progress is fetched before binding so that countConsumed has data to read; the failure
        // branch still binds, and every consumed count is then 0.
        lmsCourseData?.let { data ->
            courseKey = data["key"] as? String
            (data["feedCreatedAt"] as? Long)?.let { feedCreatedAt = it }
            // Each time this callback fires, bindJourneyData runs again and requests every
            // course's details anew.
            LMSCourseJourneyFbHelper.getJourneyProgress(getContext(), courseKey, object : LMSProgressCallback {
                override fun onJourneyProgress(progressData: HashMap<String, Any>?) {
                    journeyProgress = progressData
                    bindJourneyData(lmsCourseData)
                }

                override fun onJourneyProgressFailed() {
                    bindJourneyData(lmsCourseData)
                }
            })
        } ?: run {

            // With no course data in the holder there is nothing to show, so the view shows a
            // toast and backs out; this requires its context to be an Activity.
            val context = getContext()

            showToast(context.getString(StringResources.something_went_wrong))
            (context as Activity).onBackPressed()
        }
    }

    /**
     * Sets the course count label and the title in the chosen language, then starts the per-course
     * requests; it does nothing when given null.
     */
    private fun bindJourneyData(courseData: HashMap<String, Any>?) {

        courseData?.let { data ->
            defaultLanguage = MapAccessors.getStringOrDefault(data, "defaultLanguage", "eng")

            (data["totalCount"] as? Long)?.let {
                // This is the journey-level count that drives the percentage, unlike the
                // per-course "totalCount" read in the detail callback.
                totalCount = it
                courseCount?.text = "${it} Courses"
            }

            // Returning here also skips setListenerForLMSCourse, so with no course key the list
            // stays empty.
            if (courseKey.isNullOrEmpty() || defaultLanguage.isNullOrEmpty()) {
                return@let
            }

            // The language choice is stored per share and course, e.g. shareId "s1" and courseKey
            // "c9" give the key "s1||c9"; the first visit saves the default language under it.
            selectedLanguageId = SecurePrefs.getStringPref(context, "KN_PREF", "${shareId}||${courseKey}", "")
            if (selectedLanguageId.isNullOrEmpty()) {
                selectedLanguageId = defaultLanguage.orEmpty()
                SecurePrefs.putEncryptedString(context, "KN_PREF", "${shareId}||${courseKey}", selectedLanguageId.orEmpty())
            }
            val courseLang = MapAccessors.getMap(data, "languages")

            // selected language first, then the default language, then English
            selectedLanguageId?.let { languageId ->
                var language = courseLang?.let { MapAccessors.getMap(it, languageId) }
                if (language.isNullOrEmpty() && !defaultLanguage.isNullOrEmpty()) {
                    language = courseLang?.let { MapAccessors.getMap(it, defaultLanguage.orEmpty()) }
                }
                // Without a "languages" map no language is found and the title stays unset.
                if (language.isNullOrEmpty() && courseLang != null && courseLang.containsKey("eng")) {
                    language = MapAccessors.getMap(courseLang, "eng")
                }
                courseJourneyTitle2?.text = language?.let { MapAccessors.getString(it, "title") }
            }
            setListenerForLMSCourse(data)
        }
    }

    /**
     * Starts one detail request for each map entry under "courses"; a missing or non-map "courses"
     * value leaves the list empty.
     */
    fun setListenerForLMSCourse(lmsData: HashMap<String, Any>) {
        if (lmsData.containsKey("courses") && lmsData["courses"] is HashMap<*, *>) {
            val courses = lmsData["courses"] as HashMap<String, Any>
            // This set is shared by every course callback and holds each completed course once,
            // even when its callback repeats. The journey percentage is its size over the journey's
            // totalCount, not over the number of entries in "courses".
            val completedCourseKeys = HashSet<String>()
            for ((key, value) in courses) {
                if (value !is HashMap<*, *>) continue
                val course = value as HashMap<String, Any>
                // This writes the map key into the nested course map inside lmsCourseData, so it
                // also stays in the data passed on to later screens.
                course.put("key", key)
                LMSCourseJourneyFbHelper.getCourseDetails(getContext(), course, object : LMSJourneyDataCallback {
                    override fun onJourneyDataReceived(journeyData: HashMap<String, Any>) {
                        // The index is looked up by the returned "key", so a repeated callback for
                        // the same course replaces its row instead of adding a second one.
                        val index = indexOfCourse(journeyData)
                        if (journeyData.containsKey("consumedCount")) journeyData.remove("consumedCount")
                        // The consumed count always comes from journeyProgress, replacing any
                        // "consumedCount" that arrived with the details.
                        val consumedCount = countConsumed(key)
                        journeyData["consumedCount"] = consumedCount
                        // Courses get -1 when the journey has no "feedCreatedAt", while this
                        // view's own field falls back to 0.
                        journeyData["feedCreatedAt"] = MapAccessors.getLongOrDefault(lmsData, "feedCreatedAt", -1)
                        val totalCount = journeyData["totalCount"] as? Long ?: 0L
                        // A course counts as completed only when it has units and all of them are
                        // consumed: totalCount 5 with 5 consumed is true, and totalCount 0 is
                        // always false.
                        journeyData["courseCompleted"] = totalCount > 0 && totalCount == consumedCount
                        if (journeyData["courseCompleted"] as Boolean) completedCourseKeys.add(key)

                        (journeyData["key"] as? String)?.let { courseTotalCount[it] = totalCount }

                        // A journey marked completed by the holder always shows 100% and posts the
                        // quiz event, whatever the per-course counts are.
                        if (isCompletedCourse) {
                            progressPercentage?.text = "100%"
                            progressBar?.progress = 100f
                            EventBus.getDefault().post(QuizHolder(false, true))
                        } else if (this@LMSCourseJourneyListView.totalCount > 0) {
                            // E.g. 2 completed courses out of a journey totalCount of 4 give 0.5,
                            // which sets the ring to 0.5 and the label to "50%".
                            val completionPercentage = (completedCourseKeys.size.toDouble() / this@LMSCourseJourneyListView.totalCount).toFloat()
                            progressBar?.progress = completionPercentage
                            progressPercentage?.text = "${(100 * completionPercentage).toInt()}%"
                            // Once this is reached, isCompletedCourse becomes true, so every later
                            // callback takes the first branch above and posts the event again.
                            if ((completionPercentage * 100).toInt() == 100) {
                                isCompletedCourse = true
                                EventBus.getDefault().post(QuizHolder(false, true))
                            }
                        }
                        // After each merge the list is re-sorted and the button text and adapter
                        // are refreshed, so the screen follows whichever detail arrives last.
                        if (index == -1) journeyItems?.add(journeyData) else journeyItems?.set(index, journeyData)
                        sortJourneyList()
                        updateStartButtonText()
                        adapter?.setJourneyList(journeyItems, isCompletedCourse, feedCreatedAt, shareId, courseKey)

                    }

                    override fun onJourneyDataFailed() {
                    }

                })

            }
        }
    }

    /**
     * Follows journeyProgress[shareId][courseKey] and counts the child maps that hold
     * "consumedAt"; a missing or wrongly typed level at any step gives 0.
     */
    private fun countConsumed(userGroupKey: String?): Long {
        return ((journeyProgress?.get(shareId) as? HashMap<*, *>)?.get(userGroupKey) as? HashMap<*, *>)?.count { it.value is HashMap<*, *> && (it.value as HashMap<*, *>).containsKey("consumedAt") }?.toLong()
                ?: 0
    }

    /**
     * Returns -1 when the list is null, when there is no match, or when either map lacks a String
     * "key".
     */
    private fun indexOfCourse(map: HashMap<String, Any>): Int {
        return journeyItems?.indexOfFirst {
            it.containsKey("key") && it["key"] is String &&
                    map.containsKey("key") && map["key"] is String &&
                    map["key"] == it["key"]
        } ?: -1
    }

    /**
     * Sorting descending and then reversing gives ascending "seq": 3, 1, 2 become 3, 2, 1 and then
     * 1, 2, 3. Missing "seq" counts as 0, so such items come first.
     */
    private fun sortJourneyList() {

        if (journeyItems != null && journeyItems!!.size > 1) {
            journeyItems!!.sortByDescending { it["seq"] as? Long ?: 0 }
        }

        journeyItems?.reverse()
    }

    /**
     * Creates the empty item list and the adapter, and sets up the click rule that only opens a
     * course when canAccessCourse allows it or the journey is already completed.
     */
    fun setRecyclerView() {

        journeyItems = ArrayList()

        adapter = LMSJourneyAdapter().apply {
            setLMSJourneyClickListener(object : LMSJourneyClickListener {
                override fun onJourneyClicked(courseData: HashMap<String, Any>?, position: Int) {
                    Log.d("lmsData", "" + courseData)
                    // The row above is the one whose completion gates this row; row 0 passes
                    // itself, and canAccessCourse treats position 0 as unlocked anyway.
                    val previousItem = if (position > 0) journeyItems!![position - 1] else courseData
                    if ((courseData != null && previousItem != null && canAccessCourse(previousItem, feedCreatedAt, courseData, position) || isCompletedCourse)) {
                        openCourseModules(courseData)
                    }
                }
            })
        }

        val layoutManager = LinearLayoutManager(context)
        journeyList?.layoutManager = layoutManager
        journeyList?.adapter = adapter
        adapter?.setJourneyList(journeyItems, isCompletedCourse, feedCreatedAt, shareId, courseKey)
    }

    /**
     * The button is hidden once the journey is completed; otherwise it reads "resume" as soon as
     * any course is completed or has at least one consumed unit.
     */
    private fun updateStartButtonText() {
        if (isCompletedCourse) {
            startJourneyButton?.visibility = GONE
        } else {
            startJourneyButton?.visibility = VISIBLE
        }

        startJourneyButton?.text = context.getString(StringResources.begin_learning_journey)

        journeyItems?.forEach { item ->

            if (MapAccessors.getBooleanOrDefault(item, "courseCompleted", false)) {
                startJourneyButton?.text = context.getString(StringResources.lms_resume_learning_journey)
            } else if (item.containsKey("key") && item["key"] is String) {
                val key: String = item["key"] as String
                if (countConsumed(key) > 0) {
                    startJourneyButton?.text = context.getString(StringResources.lms_resume_learning_journey)
                }
            }
        }
    }

    /**
     * Delivered on the main thread, and only while the view is attached and registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCourseCompletion(lmsJourneyNextCourseCompletionEvent: LmsJourneyNextCourseCompletionEvent) {
        // containsValue matches the course ID against any value in the item, not only "key", and
        // the first such item is opened without the gate check.
        val currentCourse = journeyItems?.firstOrNull { it.containsValue(lmsJourneyNextCourseCompletionEvent.courseID) }
        currentCourse?.put("feedCreatedAt", feedCreatedAt)
        if (currentCourse != null) openCourseModules(currentCourse)
    }

    /**
     * All state travels to LMSCourseModulesActivity through the holder; the intent carries no
     * extras, and the result comes back to the host activity under request code 103.
     */
    private fun openCourseModules(courseData: HashMap<String, Any>?) {
        LMSCourseListView.LMSCourseDataHolder.also { instance ->
            instance.setLMSCourseData(courseData)
            instance.setJourneyId(journeyId)
            instance.setCourseTotalCount(courseTotalCount)
            // The holder's course id becomes the clicked course's key, unlike the language path,
            // which passes the journey's own courseId.
            instance.setCourseId(courseData?.get("key") as? String)
            instance.setIsCompletedCourse(isCompletedCourse)
            instance.setSessionId(sessionId)
            Log.d("lmsSessionId", "jouneyLV ${sessionId}")
            instance.setShareId(shareId)
            instance.setTotalCount(totalCount)
            instance.setJourneyList(journeyItems)
        }
        val intent = Intent(context, LMSCourseModulesActivity::class.java)
        (context as Activity).startActivityForResult(intent, 103)
    }

    override fun onClick(view: View?) {
        when (view?.id) {

            ViewIds.closeIv -> {
                (context as? Activity)?.onBackPressed()
            }

            ViewIds.tvStartJourney -> {
                openFirstIncompleteCourse()
            }

            // The holder is filled with the journey's own data so the language screen can return
            // to this journey; the result arrives under request code 102.
            ViewIds.languageLayout -> {
                LMSCourseListView.LMSCourseDataHolder.apply {
                    setLMSCourseData(this@LMSCourseJourneyListView.lmsCourseData)
                    setIsCompletedCourse(this@LMSCourseJourneyListView.isCompletedCourse)
                    setJourneyId(this@LMSCourseJourneyListView.journeyId)
                    setCourseTotalCount(this@LMSCourseJourneyListView.courseTotalCount)
                    setCourseId(this@LMSCourseJourneyListView.courseId)
                    setSessionId(this@LMSCourseJourneyListView.sessionId)
                    Log.d("lmsSessionId", "jouneyLV ${this@LMSCourseJourneyListView.sessionId}")
                    setShareId(this@LMSCourseJourneyListView.shareId)
                    setTotalCount(this@LMSCourseJourneyListView.totalCount)
                    setJourneyList(this@LMSCourseJourneyListView.journeyItems)
                }

                val intent = Intent(context, LanguageSelectionActivity::class.java)
                intent.putExtra("lmsID", lmsCourseData?.get("key") as? String)
                intent.putExtra("isJourney", true)
                // The host activity's "lockBackButton" flag is passed on, defaulting to false when
                // the extra is absent.
                intent.putExtra("lockBackButton", (context as Activity).intent?.getBooleanExtra("lockBackButton", false))
                (context as Activity).startActivityForResult(intent, 102)
            }

        }
    }

    /**
     * Only redraws the adapter's current rows; it does not fetch or re-sort anything.
     */
    fun refreshRecyclerView() {
        adapter?.notifyDataSetChanged()
    }

    /**
     * Only the first course that is not completed is tried: with completed, completed, incomplete
     * it checks index 2 against index 1, and later rows are skipped even when the check fails.
     */
    private fun openFirstIncompleteCourse() {
        var isIncompleteFirstItemProcessed: Boolean = false
        journeyItems?.forEachIndexed { index, item ->
            val previousItem = if (index > 0) journeyItems!![index - 1] else item
            if (isIncompleteFirstItemProcessed || MapAccessors.getBooleanOrDefault(item, "courseCompleted", false)) return@forEachIndexed

            if (canAccessCourse(previousItem, feedCreatedAt, item, index))
                openCourseModules(item)

            isIncompleteFirstItemProcessed = true

        }
    }

    /**
     * Shown whenever the course before the requested one is not completed.
     */
    fun showCourseIncompleteDialog() {
        CustomBottomSheet(getContext()).showBottomSheet(
            "Previous courses are incomplete",
            "Please complete all previous courses in order to access this course",
            "Return to overview"
        )
    }

    /**
     * Returns whether courseData may be opened, and shows a bottom sheet as a side effect whenever
     * it returns false. A completed journey always allows it; otherwise the previous course must
     * be completed, and when both feedCreatedAt and "unlockValue" are set the unlock moment must
     * also have passed.
     */
    private fun canAccessCourse(previousItem: HashMap<String, Any>, feedCreatedAt: Long, courseData: HashMap<String, Any>, position: Int): Boolean {

        var isCompleted = false

        if (isCompletedCourse) {
            return true
        }

        // The first course has no predecessor, so it counts as unlocked by order.
        if (position == 0) {
            isCompleted = true
        } else {
            previousItem["courseCompleted"]?.let {
                isCompleted = it as Boolean
            }
        }

        // With feedCreatedAt at 0 there is no reference day, so only the order rule applies.
        if (feedCreatedAt != 0L) {
            // -1 marks a course with no unlock delay, which falls through to the plain completion
            // check.
            val unlockValue = MapAccessors.getLongOrDefault(courseData, "unlockValue", -1)
            val unLockTime = courseData["unlockTime"] as? String ?: ""
            if (unlockValue != -1L) {
                var hr = 0
                var min = 0
                val currentTime = Calendar.getInstance()
                val currentTimeInMillis = Calendar.getInstance().timeInMillis
                val startDay = startOfDay(feedCreatedAt)
                // The unlock time must hold exactly one colon, like "09:30"; both parts are parsed
                // with toInt, and any other shape leaves 00:00.
                if (unLockTime != "" && unLockTime.split(":").size == 2) {
                    hr = unLockTime.split(":")[0].toInt()
                    min = unLockTime.split(":")[1].toInt()
                    Log.d("unLockHr", "hr" + hr + " " + "min" + min)
                }
                // Unlock day is local midnight of the feed's creation day plus unlockValue calendar
                // days; unlockValue 2 moves it two local days ahead. The optional
                // "unlockTime" then sets the hour and minute on that day.
                val unLockCourseTime: Long = startDay
                // E.g. a feed created on day D at 15:20, with unlockValue 2 and "09:30", unlocks
                // at day D+2, 09:30 local time.
                currentTime.timeInMillis = unLockCourseTime
                currentTime.add(Calendar.DAY_OF_MONTH, unlockValue.toInt())
                currentTime.set(Calendar.HOUR_OF_DAY, hr)
                currentTime.set(Calendar.MINUTE, min)
                val unlockCourseFormattedTime = DateTimeFormats.formatMillis(currentTime.timeInMillis, "dd-MMM, HH:mm")
                // Both conditions are needed: the time has passed and the previous course is
                // completed. Passed time alone shows the incomplete dialog, and a future time
                // shows the date.
                if (currentTimeInMillis > currentTime.timeInMillis && isCompleted) {
                    return true
                } else if (currentTimeInMillis > currentTime.timeInMillis) {
                    CustomBottomSheet(getContext())
                    showCourseIncompleteDialog()
                } else {
                    CustomBottomSheet(getContext()).showBottomSheet(
                        "This course is not available yet",
                        "This course will only be available on " + unlockCourseFormattedTime,
                        "Return to overview"
                    )
                }
                return false

            } else if (!isCompleted) {
                showCourseIncompleteDialog()
                return false
            } else return true

        } else if (!isCompleted) {
            showCourseIncompleteDialog()
            return false
        }
        return true
    }

    /**
     * Uses the device's default time zone, so the same epoch value can fall on different days on
     * different devices.
     */
    fun startOfDay(epochTime: Long): Long {
        Log.d("startOfDay", "" + epochTime)
        val calendar = Calendar.getInstance().apply {
            timeInMillis = epochTime
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        Log.d("startOfDay", "" + calendar.timeInMillis)
        return calendar.timeInMillis
    }

    /**
     * Registering here and unregistering on detach keeps course-completion events from reaching a
     * view that is no longer on screen.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
        // Detaching also stops the progress listener started in initView.
        LMSCourseJourneyFbHelper.removeJourneyProgressListener(context)
    }

    fun showToast(message: String) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show()
    }


    /**
     * Filled in by LMSCourseJourneyFbHelper.getCourseDetails for each course; a failure leaves
     * that course out of the list.
     */
    interface LMSJourneyDataCallback {
        fun onJourneyDataReceived(journeyData: HashMap<String, Any>)
        fun onJourneyDataFailed()
    }

    /**
     * Either method leads to bindJourneyData, so the list is built whether or not progress
     * arrives.
     */
    interface LMSProgressCallback {
        fun onJourneyProgress(progressData: HashMap<String, Any>?)
        fun onJourneyProgressFailed()
    }

    /**
     * The adapter reports the tapped row's map and its position in journeyItems, and that position
     * picks the previous item for the gate check.
     */
    interface LMSJourneyClickListener {
        fun onJourneyClicked(courseData: HashMap<String, Any>?, position: Int)
    }


    /**
     * Runs for 10 s and ticks every 10 ms; the ring follows the elapsed fraction only below a
     * quarter.
     */
    private var progressTimer: CountDownTimer = object : CountDownTimer(10000, 10) {
        override fun onTick(millisUntilFinished: Long) {
            // E.g. 9000 ms left gives 0.1, which is applied, while 4000 ms left gives 0.6, which
            // is ignored.
            val percent = (10000 - millisUntilFinished.toFloat()) / 10000
            if (percent < 0.25f) {
                progressBar?.progress = percent
            }
        }

        override fun onFinish() {
            // hold the progress at a quarter once the timer runs out
            progressBar?.progress = 0.25f
        }
    }

}
