/*
 * Shows one course's module list and keeps it in sync with course data and the learner's progress.
 * On init it reads the course values from LMSCourseListView.LMSCourseDataHolder and picks a
 * language: the one saved in SecurePrefs, if the course offers it, otherwise the course default.
 * It then registers a module listener through LMSCourseModuleFBHelper. Each data callback copies
 * module and card consumedAt times into moduleList, then updates the progress circle, the start
 * button and the adapter. Opening a module fills LMSModulesDataHolder before starting
 * LMSCardBaseActivity. Course analytics build up in the shared LMSCourseAnalytics instance: init
 * clears it and onDestroy totals it and sends it.
 */
package com.renrirel.knownuggetssdk.lms.views.CourseModules

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.map.MapAccessors
import com.facebook.drawee.view.SimpleDraweeView
import com.renrirel.knownuggetssdk.DrawableResourceIds
import com.renrirel.knownuggetssdk.Helper
import com.renrirel.knownuggetssdk.LayoutIds
import com.renrirel.knownuggetssdk.StringResources
import com.renrirel.knownuggetssdk.ViewIds
import com.renrirel.knownuggetssdk.lms.activities.LMSCardBaseActivity
import com.renrirel.knownuggetssdk.lms.activities.LanguageSelectionActivity
import com.renrirel.knownuggetssdk.lms.analytics.LMSAnalyticsHelper
import com.renrirel.knownuggetssdk.lms.busevents.LmsCourseCompletionEvent
import com.renrirel.knownuggetssdk.lms.fbUtils.CardFbHelper
import com.renrirel.knownuggetssdk.lms.views.CourseLanguageSelection.LangSelectionFbHelper
import com.renrirel.knownuggetssdk.lms.views.CourseMainList.LMSCourseListView
import com.renrirel.knownuggetssdk.lms.views.CourseModules.adapter.LMSCourseModuleAdapter
import com.renrirel.knownuggetssdk.lms.views.customviews.CircularProgressBar
import com.renrirel.knownuggetssdk.modelClasses.User
import com.renrirel.knownuggetssdk.modelClasses.lmsCallback.CardInfo
import com.renrirel.knownuggetssdk.modelClasses.lmsCallback.LMSCourseAnalytics
import com.renrirel.knownuggetssdk.modelClasses.lmsCallback.LMSCourseInternalAnalytics
import com.renrirel.knownuggetssdk.utils.NetworkUtils
import com.renrirel.knownuggetssdk.utils.DateTimeFormats
import com.renrirel.knownuggetssdk.utils.FrescoImageLoader
import com.renrirel.knownuggetssdk.utils.SecurePrefs
import com.renrirel.knownuggetssdk.utils.SessionHelper
import events.IncidentImageHolder
import events.IncidentVideoHolder
import events.QuizHolder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import downloader.ScormDownloader
import java.io.File
import java.net.URI
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

/**
 * Root view of the course detail screen. It handles clicks on its own language row and start
 * button, and it is registered with EventBus only while attached to a window.
 */
class LMSCourseModulesListView : RelativeLayout, View.OnClickListener {

    /**
     * Receives moduleList, the completion flag and the sequence flag again after every
     * applyModuleProgress run.
     */
    private var adapter: LMSCourseModuleAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var progressBar: ProgressBar? = null
    private var noDataView: TextView? = null
    private var titleView: TextView? = null
    /**
     * Created empty in setRecyclerView. Entries are the module maps from the course data with
     * "key" set to the module key. They are matched by that key, so a later callback replaces an
     * entry rather than duplicating it. After sortModules the list is in ascending "seq" order.
     */
    private var moduleList: ArrayList<HashMap<String, Any>>? = null
    /**
     * Set only when progress reaches 100% while this view is open. onDestroy then still sends
     * callback analytics, even though isCompletedCourse is now true.
     */
    private var isFinished: Boolean = false

    private var languageLayout: LinearLayout? = null

    private var startLessonsButton: TextView?= null
    /**
     * The last course data delivered by the module listener. onDestroy recounts analytics from it.
     */
    private var lmsData: HashMap<String, Any>? = null
    /**
     * Maps a module key to that module's consumedAt and cardProgress. It is kept when a later
     * callback brings a null progress map.
     */
    private var moduleProgressMap: HashMap<String, Any>? = null
    /**
     * Read from the course holder. It also turns true when the progress map disappears after
     * having been present, or when progress reaches 100%.
     */
    private var isCompletedCourse: Boolean = false
    private var courseTotalCount: HashMap<String, Long>? = null
    private var journeyList: ArrayList<HashMap<String, Any>>? = null

    private var courseData: HashMap<String, Any>? = null
    private var progressCircle: CircularProgressBar? = null
    /**
     * courseId, journeyId and shareId come from the course holder. When journeyId is non-empty,
     * journeyId takes the place of courseId in preference keys and language saves.
     */
    private var courseId: String? = ""
    private var journeyId: String? = ""
    private var courseKey: String? = null
    private var launchSource = ""
    private var languageId: String? = null
    private var defaultLanguage: String? = null
    private var shareId: String? = ""
    /**
     * -1 means unknown. loadCourse fills it from the course's "totalCount" only while it is still
     * -1.
     */
    private var totalCount = -1L
    private var thumbnailView: SimpleDraweeView? = null
    private var descriptionView: TextView? = null
    private var toolbar: Toolbar? = null

    /**
     * Replaced in init by the current epoch milliseconds as a string when the holder gives none.
     */
    private var sessionId: String? = ""
    /**
     * Stays 0 unless the course data holds "feedCreatedAt" as a Long. isCourseLocked counts unlock
     * days from the start of this day.
     */
    private var feedCreatedAt: Long? = 0L

    private var progressPercentageView: TextView?= null

    /**
     * Fraction of modules consumed, from 0 to 1, as computed by the latest applyModuleProgress or
     * updateCourseAnalytics run.
     */
    private var progressFraction = 0F

    /**
     * The one- and two-argument constructors pass null to init, and only the three-argument one
     * passes attrs. init does not read attrs either way.
     */
    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    /**
     * Order matters here. Views and the empty module list must exist before loadCourse starts the
     * listener, because its callbacks write into them. The shared analytics instance is cleared
     * before loadCourse and initAnalytics fill it.
     */
    fun init(context: Context, attrs: AttributeSet?) {
        val rootView =
            LayoutInflater.from(context).inflate(LayoutIds.lms_course_modules_list_view, this)
        bindViews(rootView)
        setRecyclerView()

        // Clearing first keeps values from a previously opened course out of this session's
        // analytics.
        LMSCourseAnalytics.clearInstance()
        val courseHolder = LMSCourseListView.LMSCourseDataHolder
        this.courseData = courseHolder.getLMSCourseData()
        this.courseId = courseHolder.getCourseId()
        this.journeyId = courseHolder.getJourneyId()
        this.sessionId = courseHolder.getSessionId()
        this.shareId = courseHolder.getShareId()
        this.totalCount = courseHolder.getTotalCount()
        this.journeyList = courseHolder.getJourneyList()
        this.courseTotalCount = courseHolder.getCourseTotalCount()

        // Only a Long is accepted, so a value stored as another number type leaves feedCreatedAt
        // at 0.
        this.courseData?.let { it ->
            if (it.containsKey("feedCreatedAt")) {
                if (it["feedCreatedAt"] is Long) {
                    this.feedCreatedAt = it["feedCreatedAt"] as Long
                }
            }
        }


        if (sessionId.isNullOrEmpty()) {
            sessionId = Calendar.getInstance().timeInMillis.toString() + ""
        }
        Log.d("lmsSessionId", sessionId.toString() + "")
        isCompletedCourse = courseHolder.isCompletedCourse()
        // Open analytics are raised here only for completed courses. Other courses report through
        // onDestroy instead.
        if (isCompletedCourse) {
            LMSAnalyticsHelper.raiseOpenAnalytics(
                this.context,
                journeyId,
                courseId,
                launchSource,
                shareId,
                sessionId
            )
        }

        // Without course data the view shows a toast and backs out of the activity. initAnalytics
        // still runs afterwards, with null course fields.
        courseData?.also {
            loadCourse(it)
        } ?: run {
            val messages = context.getString(StringResources.something_went_wrong)
            showToast(messages)
            (context as Activity).onBackPressed()
        }
        initAnalytics()
    }

    /**
     * setupToolbar runs last because it needs the toolbar bound first.
     */
    private fun bindViews(rootView: View) {
        recyclerView = rootView.findViewById(ViewIds.rv_module_list)
        progressBar = rootView.findViewById(ViewIds.lmsProgress)
        noDataView = rootView.findViewById(ViewIds.tvNoLMS)
        thumbnailView = rootView.findViewById(ViewIds.course_detail_thumbnail)
        languageLayout = rootView.findViewById(ViewIds.languageLayout)
        titleView = rootView.findViewById(ViewIds.course_detail_title)
        descriptionView = rootView.findViewById(ViewIds.course_detail_description)
        progressCircle = rootView.findViewById(ViewIds.pbModuleProgress)
        toolbar = rootView.findViewById(ViewIds.toolbar)
        startLessonsButton = rootView.findViewById(ViewIds.tvStartLessons)
        progressPercentageView = rootView.findViewById(ViewIds.tvProgressPercentage)
        languageLayout?.setOnClickListener(this)
        startLessonsButton?.setOnClickListener(this)
        setupToolbar()
    }

    private fun onBackClicked(view: LMSCourseModulesListView, v: View){
        view.getAppCompactActivity()?.onBackPressed()
    }

    /**
     * Casts the context directly, so the view must be inflated inside an AppCompatActivity. The
     * callers in setupToolbar run inside its try block.
     */
    private fun getAppCompactActivity(): AppCompatActivity? {
        return context as AppCompatActivity
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            ViewIds.languageLayout -> {
                openLanguageSelection()
            }
            ViewIds.tvStartLessons -> {
                openNextModule()
            }
        }
    }

    /**
     * A null map counts as not having the key.
     */
    private fun hasKey(key: String, languages: HashMap<String, Any>?): Boolean =
        languages?.containsKey(key) ?: false

    fun showToast(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Counts down 10 seconds, ticking every 10 ms. Each tick sets the circle to the elapsed
     * fraction, but only while that fraction is below 0.25. For example, with 8000 ms left the
     * fraction is 0.2, so the circle shows 0.2. The circle therefore sweeps from 0 toward 0.25
     * over the first 2.5 seconds, and at the end it jumps to the real progressFraction.
     */
    private var timeOutRemoveTimer = object : CountDownTimer(10000, 10) {
        override fun onTick(millisUntilFinished: Long) {
            val percentage = ((10000 - millisUntilFinished) / 10000.toFloat())
            if (percentage < 0.25f) {
                progressCircle?.progress = percentage
            }
        }

        override fun onFinish() {
            progressCircle?.progress = progressFraction
        }
    }

    /**
     * Works only when the course has a non-empty "key" and a default language, which is "eng" when
     * "defaultLanguage" is absent. Otherwise nothing is fetched and the list stays empty.
     */
    private fun loadCourse(courseData: HashMap<String, Any>) {
        if (courseData?.containsKey("key") == true && courseData?.get("key") is String) {
            courseKey = courseData?.get("key") as String
        }
        Log.d("courseModuleLV", "cid $courseId jid ${journeyId}detailID$courseKey")

        defaultLanguage = MapAccessors.getStringOrDefault(courseData, "defaultLanguage", "eng")

        if (courseKey?.isNotEmpty() == true && defaultLanguage?.isNotEmpty() == true) {
            // The preference key is shareId, then "||", then journeyId when one is set, else
            // courseId. For example, share "s1" with journey "j1" gives "s1||j1". onLMSModuleEmpty
            // builds the same key.
            val selectionKey = StringBuilder().apply {
                if (!journeyId.isNullOrEmpty()) {
                    append(shareId)
                    append("||")
                    append(journeyId)
                } else {
                    append(shareId)
                    append("||")
                    append(courseId)
                }
            }.toString()
            val lmsId = SecurePrefs.getStringPref(context, "KN_PREF", selectionKey, "")
            // The course data must hold "languages" as a HashMap of language id to language data,
            // or this cast throws.
            val languages = courseData["languages"] as HashMap<String, Any>

            // A saved language is used only while the course still offers it. For example, a saved
            // "fra" on a course offering only "eng" and "spa" falls back to the default.
            languageId =
                if (lmsId.isNotEmpty() && hasKey(lmsId, languages)) lmsId else defaultLanguage
            // When the saved id is missing or no longer offered, the chosen language is written
            // back so the next open finds a valid entry.
            if (!hasKey(lmsId, languages)) {
                languageId?.let { it ->
                    SecurePrefs.putEncryptedString(
                        context,
                        "KN_PREF",
                        selectionKey,
                        it
                    )
                }
            }

            // The language is saved and recorded in analytics before fetchModules, so the listener
            // is set up for the same language.
            saveSelectedLanguage()

            LMSCourseAnalytics.instance.languageSelected = languageId

            fetchModules()

            bindCourseDetails(languageId, languages, lmsId, defaultLanguage)

            // The course total is accepted as either a Long or an Int, and only when no count came
            // from the course holder.
            if (totalCount == -1L && courseData?.get("totalCount") != null && courseData?.get("totalCount") is Long) {
                totalCount = courseData?.get("totalCount") as Long
            } else if (totalCount == -1L && courseData?.get("totalCount") != null && courseData?.get("totalCount") is Int) {
                totalCount = (courseData?.get("totalCount") as Int).toLong()
            }
            Log.d("totalCount", courseData?.get("totalCount").toString() + "")
        }
    }

    private fun saveSelectedLanguage() {
        // Both !! require a chosen language and at least one of journeyId or courseId. With course
        // data present, loadCourse supplies the language.
        val id = if (!journeyId.isNullOrEmpty()) journeyId else courseId
        LangSelectionFbHelper.saveLanguageId(context, languageId!!, id!!, isCompletedCourse)
    }

    /**
     * Shows the title, description and thumbnail of the given language, falling back to the
     * default language when it is missing. Course analytics always take the default language's texts.
     */
    private fun bindCourseDetails(
        languageKey: String?,
        languages: HashMap<String, Any>?,
        selectedLangId: String?,
        defaultLang: String?
    ) {
        if (languages?.containsKey(languageKey) == true && languages[languageKey] is HashMap<*, *>) {
            val languageData = languages[languageKey] as HashMap<String, Any>
            titleView?.text = languageData["title"] as? String
            LMSCourseAnalytics.instance.courseTitle = MapAccessors.getStringOrDefault(languageData, "title", "")
            // An empty or missing description hides the view, so it takes no space.
            if (MapAccessors.getString(languageData, "description").isNullOrEmpty()) {
                descriptionView?.visibility = GONE
            } else {
                descriptionView?.visibility = VISIBLE
                descriptionView?.text = languageData["description"] as? String
            }
            LMSCourseAnalytics.instance.courseDescription = MapAccessors.getStringOrDefault(languageData, "description", "")
            LMSCourseAnalytics.instance.courseBannerUrl = MapAccessors.getStringOrDefault(languageData, "miniThumbnail", "")
            FrescoImageLoader.loadImageSimple(thumbnailView, languageData["miniThumbnail"] as? String)
        } else if (defaultLang != selectedLangId && languageKey != defaultLang) {
            bindCourseDetails(defaultLang, languages, selectedLangId, defaultLang)
        }
        if (languages?.containsKey(defaultLang) == true && languages[defaultLang] is HashMap<*, *>) {
            val defaultLanguageData = languages[defaultLang] as HashMap<String, Any>
            LMSCourseAnalytics.instance.courseTitle = MapAccessors.getStringOrDefault(defaultLanguageData, "title", "")
            LMSCourseAnalytics.instance.courseDescription = MapAccessors.getStringOrDefault(defaultLanguageData, "description", "")
            LMSCourseAnalytics.instance.courseBannerUrl = MapAccessors.getStringOrDefault(defaultLanguageData, "miniThumbnail", "")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun languageSelected(langSelectEvent: IncidentImageHolder) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCourseCompletion(lmsCourseCompletionEvent: LmsCourseCompletionEvent) {
        var nextModulePos = lmsCourseCompletionEvent.index
        if (nextModulePos != -1) {
            if (moduleList != null && moduleList!!.size > ++nextModulePos) {
                val nextModuleKey = moduleList?.get(nextModulePos)
                openModule(nextModuleKey)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with the unregister in onDetachedFromWindow, so completion events reach only an
        // attached view.
        EventBus.getDefault().register(this)
    }

    /**
     * isPoppedUp is true when the card screen calls back through AnalyticsCallback. In that case
     * IncidentVideoHolder is not posted. Card info and totals are filled in before the callback
     * analytics are raised, so the sent copy has them.
     */
    fun onDestroy(isPoppedUp: Boolean){
        Log.d("touchLmsCallback", "activity destroy $context")
        LMSCourseAnalytics.instance.sessionEndTime = Calendar.getInstance().timeInMillis
        sendCardAnalytics()
        lmsData?.let {
            updateCourseAnalytics(it, moduleProgressMap)
        }
        if (!isPoppedUp) {
            EventBus.getDefault().post(IncidentVideoHolder())
        }
        // A course opened as already completed sends callback analytics only if it was also
        // finished during this session.
        if (!isCompletedCourse || isFinished) {
            val lmsCourseAnalytics = LMSCourseInternalAnalytics().transfer(LMSCourseAnalytics.instance)
            LMSAnalyticsHelper.raiseCallbackAnalytics(context, lmsCourseAnalytics)
        }
    }

    private fun sendCardAnalytics() {
        moduleList?.forEach { module ->
            setCardsDataInAnalytics(module)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Log.d("touchLmsCallback","detached $this")
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Stops the progress listener so its callbacks no longer arrive after the view has left
        // the window.
        LMSCourseModuleFBHelper.removeProgressListener(context)
    }

    /**
     * Runs before init reads the course holder. At this point the list is empty and
     * isCompletedCourse is still false, and each applyModuleProgress run later passes the real
     * flags.
     */
    fun setRecyclerView() {
        moduleList = ArrayList()
        adapter = LMSCourseModuleAdapter()
        adapter?.setLMSClickListener(object : LMSModuleClickListener {
            override fun onModuleClicked(map: HashMap<String, Any>?) {
                openModule(map)
            }

        })
        val layoutManager = LinearLayoutManager(context)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = adapter
        adapter?.setLMSCourseModuleList(moduleList,isCompletedCourse)
    }

    private fun fetchModules() {
        // The spinner stays visible until the listener reports data or a failure. onLMSModuleEmpty
        // does not hide it before refetching or backing out.
        showProgress()
        LMSCourseModuleFBHelper.setListenerForModules(
            context, languageId, courseId, journeyId, shareId,
            object : LMSModuleFbCallback {
                override fun onLMSModuleDataReceived(
                    lmsData: HashMap<String, Any>,
                    progressMap: HashMap<String, Any>?
                ) {
                    Log.d("ModuleprogressMap", "$progressMap")
                    hideProgress()
                    this@LMSCourseModulesListView.lmsData = lmsData
                    // A missing progress map after one was present is taken to mean the course is
                    // complete. The last known map is still used to mark consumed items.
                    if (progressMap != null) {
                        moduleProgressMap = progressMap
                    } else if (moduleProgressMap != null) {
                        isCompletedCourse = true
                    }
                    applyModuleProgress(lmsData, moduleProgressMap)
                }

                override fun onLMSModuleDataFailed() {
                    hideProgress()
                }

                // Runs when no modules come back for the chosen language. If the saved language is
                // not the default, it switches to the default and fetches again. If it already is
                // the default, it leaves the screen. Because the preference is set to the default
                // before refetching, a second empty result backs out instead of looping.
                override fun onLMSModuleEmpty() {
                    val progressId = StringBuilder().apply {
                        if (!journeyId.isNullOrEmpty()) {
                            append(shareId)
                            append("||")
                            append(journeyId)
                        } else {
                            append(shareId)
                            append("||")
                            append(courseId)
                        }
                    }.toString()
                    val lmsId = SecurePrefs.getStringPref(context, "KN_PREF", progressId, "")
                    if (defaultLanguage != null && defaultLanguage != lmsId) {
                        val id = if (!journeyId.isNullOrEmpty()) journeyId else courseId
                        if (id != null) {
                            val retainProgress = courseData?.let {
                                MapAccessors.getBooleanOrDefault(it, "retainProgress", false)
                            } ?: false
                            // Progress is reset on a forced language switch unless the course sets
                            // "retainProgress" or is already complete. The card id is
                            // journey/share/course, or course/share without a journey. For
                            // example, j1, s1 and c1 give "j1/s1/c1".
                            if (!retainProgress && !isCompletedCourse) {
                                val cardId = if (!journeyId.isNullOrEmpty()) (journeyId + "/" + shareId + "/" + courseId) else (courseId!! + "/" + shareId)
                                CardFbHelper.resetProgress(context, id, cardId, !journeyId.isNullOrEmpty())
                            }
                            LangSelectionFbHelper.saveLanguageId(
                                context,
                                defaultLanguage!!,
                                id,
                                isCompletedCourse
                            )
                        }
                        SecurePrefs.putEncryptedString(
                            context,
                            "KN_PREF",
                            progressId,
                            defaultLanguage!!
                        )
                        languageId = defaultLanguage
                        fetchModules()
                    } else {
                        getAppCompactActivity()?.onBackPressed()
                    }
                }
            })
    }

    /**
     * Any exception is swallowed, including a failed cast of the context, so toolbar setup cannot
     * stop init. The back arrow and its click handler are set only when the activity has an action
     * bar.
     */
    private fun setupToolbar() {
        try {
            toolbar?.title = ""
            getAppCompactActivity()?.setSupportActionBar(toolbar)
            val actionBar = getAppCompactActivity()?.supportActionBar
            if (actionBar != null) {
                getAppCompactActivity()?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
                getAppCompactActivity()?.supportActionBar?.setDisplayShowHomeEnabled(true)
                getAppCompactActivity()?.supportActionBar?.setHomeAsUpIndicator(DrawableResourceIds.ic_arrow_back_white)
                toolbar?.setNavigationOnClickListener {
                    onBackClicked(this,it)
                }
            }
            if (getAppCompactActivity()?.window != null) {
                getAppCompactActivity()?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
            }
        } catch (e:Exception){}

    }

    fun hideProgress() {
        progressBar?.visibility = View.GONE
    }

    fun showProgress() {
        progressBar?.visibility = View.VISIBLE
    }

    /**
     * Sets the message text but does not change noDataView's visibility.
     */
    fun showEmptyMessage() {
        hideProgress()
        noDataView?.text = context.getString(StringResources.no_learn_data_found)
    }

    /**
     * Returns local midnight, in the default time zone, of the day holding the given instant.
     */
    fun startOfDay(time: Long): Long {
        Log.d("startOfDay", "" + time)
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        Log.d("startOfDay", "" + calendar.timeInMillis)
        return calendar.timeInMillis
    }

    /**
     * Matches modules by their String "key" and returns the position in moduleList. It returns -1
     * when the given map has no String key or nothing matches.
     */
    fun indexOfModule(map: HashMap<String, Any>): Int {
        var index = 0
        moduleList?.forEach { item ->
            if (map.containsKey("key") && map["key"] is String) {
                val currentFeedKey = map["key"] as String
                if (item.containsKey("key") && item["key"] is String) {
                    val savedFeed = item["key"]
                    if (currentFeedKey == savedFeed) {
                        return index
                    }
                }
            }
            index++
        }
        return -1
    }

    /**
     * Walks the same module tree as applyModuleProgress to recount totals for the analytics sent
     * from onDestroy. It strips each card's old consumedAt before copying the current one, so
     * cleared progress is not counted.
     */
    private fun updateCourseAnalytics(it: HashMap<String, Any>, progressMap: HashMap<String, Any>?) {
        var totalCardCount = 0
        if (it.containsKey("modules") && it["modules"] is HashMap<*, *>) {
            val modulesList = it["modules"] as HashMap<String, Any>
            var totalModulesConsumed = 0
            val totalModuleCount :Int= modulesList.size
            // Starts at -1. The first module with cards sets the count, and later ones add to it.
            // For example, modules with 3 and 5 cards give 3, then 8. If no module has cards, it
            // stays -1 and no courseStatus is set.
            LMSCourseAnalytics.instance.totalCards =-1
            for ((moduleKey, moduleItem) in modulesList) {
                if (moduleItem is HashMap<*, *>) {
                    val currentModule =
                        moduleItem as HashMap<String, Any>
                    currentModule["key"] = moduleKey

                    if (getConsumedAt(progressMap, moduleKey) != 0L) {
                        currentModule["consumedAt"] = getConsumedAt(progressMap, moduleKey)
                        totalModulesConsumed++
                    }
                    if (totalModuleCount != 0) {
                        // Recomputed inside the loop, so only the value after the last module
                        // counts. For example, 2 of 4 modules consumed gives 0.5, which is
                        // reported as 50.
                        progressFraction = (totalModulesConsumed.toDouble() / totalModuleCount).toFloat()
                        Log.d("moduleProgress", progressFraction.toString() + "")
                    }
                    if (currentModule.containsKey("cards") && currentModule["cards"] is HashMap<*, *>) {
                        val cards = currentModule["cards"]  as HashMap<String, Any>
                        val cardsCount = cards.size
                        if (LMSCourseAnalytics.instance.totalCards > 0){
                            LMSCourseAnalytics.instance.totalCards += cardsCount
                        }else {
                            LMSCourseAnalytics.instance.totalCards = cardsCount
                        }
                        for ((cardKey, cardItem) in cards) {
                            if (cardItem is HashMap<*, *>) {
                                val currentCard =
                                    cardItem as HashMap<String, Any>
                                if (currentCard.containsKey("consumedAt"))
                                    currentCard.remove("consumedAt")
                                if (getCardConsumedAt(progressMap, moduleKey, cardKey) != 0L) {
                                    val consumeAt = getCardConsumedAt(progressMap, moduleKey, cardKey)
                                    currentCard["consumedAt"] = consumeAt
                                    totalCardCount++
                                }
                            }
                        }
                    }
                }
            }

            LMSCourseAnalytics.instance.totalLesson = totalModuleCount
            // A completed course reports everything consumed and 100%, whatever the progress map
            // says.
            if (isCompletedCourse){
                LMSCourseAnalytics.instance.totalCardsConsumed = LMSCourseAnalytics.instance.totalCards
                LMSCourseAnalytics.instance.totalLessonConsumed = totalModuleCount
                LMSCourseAnalytics.instance.totalLessonCompletionPercentage = 100F
            }else {
                LMSCourseAnalytics.instance.totalCardsConsumed = totalCardCount
                LMSCourseAnalytics.instance.totalLessonConsumed = totalModulesConsumed
                LMSCourseAnalytics.instance.totalLessonCompletionPercentage = (progressFraction)*100
            }
            LMSCourseAnalytics.instance.totalCardsCompletionPercentage = calculateCardsConsumptionPercentage()
            if (LMSCourseAnalytics.instance.totalCards >0 ){
                // The status is "completed" only when every card is consumed, "inProgress" when
                // some are, and "not started" when none are.
                if (LMSCourseAnalytics.instance.totalCards == LMSCourseAnalytics.instance.totalCardsConsumed){
                    LMSCourseAnalytics.instance.courseStatus = "completed"
                } else if (LMSCourseAnalytics.instance.totalCardsConsumed > 0) {
                    LMSCourseAnalytics.instance.courseStatus = "inProgress"
                } else{
                    LMSCourseAnalytics.instance.courseStatus = "not started"
                }
            }
        }
    }

    /**
     * Merges freshly received course data into moduleList. For each module it sets "key", copies
     * the module and card consumedAt times from the progress map, and starts SCORM preparation for
     * "scorm-lms" cards. It then adds or replaces the module by key. Modules are only added or
     * replaced, never removed. Afterwards it updates the progress display, the start button, the
     * order and the adapter.
     */
    private fun applyModuleProgress(it: HashMap<String, Any>?, progressMap: HashMap<String, Any>?) {

        // Modules are treated as sequential unless the data says "isSequence" false. The !! on the
        // next line requires non-null data.
        val isSequence = if (it?.get("isSequence") == null) true else it["isSequence"] as Boolean
        LMSCourseAnalytics.instance.isSequence = isSequence
        if (it!!.containsKey("modules") && it["modules"] is HashMap<*, *>) {
            val modulesList = it["modules"] as HashMap<String, Any>
            var totalModulesConsumed = 0
            val totalModuleCount :Int= modulesList.size
            for ((moduleKey, moduleItem) in modulesList) {
                if (moduleItem is HashMap<*, *>) {
                    val currentModule =
                        moduleItem as HashMap<String, Any>
                    currentModule["key"] = moduleKey

                    if (getConsumedAt(progressMap, moduleKey) != 0L) {
                        currentModule["consumedAt"] = getConsumedAt(progressMap, moduleKey)
                        totalModulesConsumed++
                    }
                    if (totalModuleCount != 0) {
                        progressFraction = (totalModulesConsumed.toDouble() / totalModuleCount).toFloat()
                        Log.d("moduleProgress", progressFraction.toString() + "")
                    }

                    if (currentModule.containsKey("cards") && currentModule["cards"] is HashMap<*, *>) {
                        val cards =
                            currentModule["cards"]  as HashMap<String, Any>
                        for ((cardKey, cardItem) in cards) {
                            if (cardItem is HashMap<*, *>) {
                                val currentCard =
                                    cardItem as HashMap<String, Any>
                                // Old card consumedAt values are removed first, so a card whose
                                // progress was cleared shows as unconsumed.
                                if (currentCard.containsKey("consumedAt"))
                                    currentCard.remove("consumedAt")
                                if (getCardConsumedAt(progressMap, moduleKey, cardKey) != 0L) {
                                    val consumeAt = getCardConsumedAt(progressMap, moduleKey, cardKey)
                                    currentCard["consumedAt"] = consumeAt
                                }
                                val cardType = MapAccessors.getStringOrDefault(currentCard,"type","")
                                if (cardType == "scorm-lms" ){
                                   // A SCORM card must carry its "payload" as a HashMap for this
                                   // cast.
                                   val scormPayload = MapAccessors.getMap(currentCard,"payload") as HashMap<String, Any>
                                    prepareScormFiles(scormPayload, cardKey)
                                }
                            }
                        }
                    }
                    val indexOfModule = indexOfModule(currentModule)
                    if (indexOfModule == -1) {
                        Log.d("lmsCourseModule", "add $currentModule")
                        moduleList?.add(currentModule)
                    } else {
                        Log.d("lmsCourseModule", "update $currentModule")
                        moduleList?.set(indexOfModule, currentModule)
                    }
                }
            }
            // A course already known to be complete shows 100% and posts QuizHolder(false) on
            // every data callback.
            if (isCompletedCourse) {
                progressCircle?.progress = 100f
                progressPercentageView?.text = "100%"
                EventBus.getDefault().post(QuizHolder(false))
            } else {
                progressPercentageView?.text = (progressFraction * 100).toInt().toString() + "%"
                progressCircle?.progress = progressFraction
                // The percentage is truncated, so 0.999 shows 99 and does not count as complete.
                // For example, 3 of 3 modules gives exactly 100, which marks the course complete
                // and finished during this session.
                if ((progressFraction*100).toInt() == 100){
                    isCompletedCourse = true
                    isFinished = true
                    EventBus.getDefault().post(QuizHolder(false))
                }
            }
        }
        updateStartButton()
        sortModules()
        adapter?.setLMSCourseModuleList(moduleList,isCompletedCourse,isSequence)

    }

    /**
     * Sorts modules descending by "seq", with a non-Long seq counting as 0, and then reverses the
     * list to get ascending order. For example, seq 3, 1, 2 become 3, 2, 1 and then 1, 2, 3.
     * Modules with equal seq end up in reverse order of their earlier positions.
     */
    private fun sortModules() {
        if ((moduleList?.size ?: 0) > 1) {
            moduleList?.sortByDescending {
                if (it["seq"] is Long)
                    it["seq"] as Long
                else 0L
            }
        }
        moduleList?.reverse()
    }

     /**
      * The button is hidden once the course is complete or at 100%. Its text says "begin" unless
      * some module is consumed, or some card in an unconsumed module is consumed, in which case it
      * says "resume".
      */
     private fun updateStartButton() {

        if (isCompletedCourse || (progressFraction * 100).toInt() == 100){
            startLessonsButton?.visibility = GONE
        }else {
            startLessonsButton?.visibility = VISIBLE
        }

        startLessonsButton?.text = context.getString(StringResources.lms_begin_course)
        moduleList?.forEach { module ->
            if (module.containsKey("consumedAt")) {
                startLessonsButton?.text = context.getString(StringResources.lms_resume_course)
            }else if (module.containsKey("cards") && module["cards"] is HashMap<*, *>) {
                val cards =
                    module["cards"]  as HashMap<String, Any>

                for ((cardKey, cardItem) in cards) {
                    if (cardItem is HashMap<*, *>) {
                        val card =
                            cardItem as HashMap<String, Any>
                        if (card.containsKey("consumedAt")) {
                            startLessonsButton?.text = context.getString(StringResources.lms_resume_course)
                            return
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the first unconsumed module that follows a consumed one, and otherwise the first
     * module. For example, consumed flags yes, yes, no, no open position 2, while all-no or
     * all-yes open position 0.
     */
    private fun openNextModule() {

        var isPreviousModuleCompleted = false
        moduleList?.forEachIndexed { index, module ->
            if (!isPreviousModuleCompleted && index > 0 && moduleList?.get(index-1)?.containsKey("consumedAt") == true && !module.containsKey("consumedAt")) {
                isPreviousModuleCompleted = true
                openModule(module)
            }
        }

        if (!isPreviousModuleCompleted) {
            if ((moduleList?.size ?: 0) > 0) openModule(moduleList?.get(0))
        }
    }

    /**
     * Returns 0 when any level is missing or the value is not a Long. Callers treat 0 as not
     * consumed.
     */
    private fun getConsumedAt(progressMap: HashMap<String, Any>?, moduleKey: String?): Long {
        progressMap?.get(moduleKey)?.let { item ->
            (item as? HashMap<*, *>)?.let { modMap ->
                modMap["consumedAt"]?.let {
                    return if (it is Long) it else 0L
                }
            }
        }
        return 0L
    }

    /**
     * Reads progressMap[module]["cardProgress"][card]["consumedAt"]. Any missing level, or a
     * non-Long value, gives 0.
     */
    private fun getCardConsumedAt(
        progressMap: HashMap<String, Any>?,
        moduleKey: String?,
        cardKey: String?
    ): Long {
        progressMap?.get(moduleKey)?.let { item ->
            (item as? HashMap<*, *>)?.let { modMap ->
                modMap["cardProgress"]?.let {
                    (it as? HashMap<*, *>)?.let { cardProgressMap ->
                        cardProgressMap[cardKey]?.let {
                            (it as? HashMap<*, *>)?.let { mapItem ->
                                (mapItem)["consumedAt"]?.let {
                                    return if (it is Long) it else 0L
                                }
                            }
                        }
                    }
                }
            }
        }
        return 0L
    }

    /**
     * Fills LMSModulesDataHolder before starting the card screen with request code 102. Its
     * getters clear on read, so the card screen receives each value once. The callback lets the
     * card screen run onDestroy(true) to send analytics.
     */
    private fun openModule(module: HashMap<String, Any>?) {
        Log.d("modulesMap", "$module")
        val intent = Intent(context, LMSCardBaseActivity::class.java)
        LMSModulesDataHolder.setLMSModulesData(module)
        LMSModulesDataHolder.setCourseId(courseId)
        LMSModulesDataHolder.setJourneyId(journeyId)
        LMSModulesDataHolder.setSessionId(sessionId)
        LMSModulesDataHolder.setShareId(shareId)
        LMSModulesDataHolder.setIsConsumedView(isCompletedCourse)
        LMSModulesDataHolder.setTotalCount(totalCount)
        LMSModulesDataHolder.setCourseTotalCount(courseTotalCount)
        LMSModulesDataHolder.setIsLastModule(isLastModule(module))
        LMSModulesDataHolder.setJourneyNextCourseID(getNextAvailableCourseForJourney())
        LMSModulesDataHolder.setAnalyticsCallback(object : AnalyticsCallback{
            override fun raiseCallbackAnalytics() {
                onDestroy(true)
            }
        })
        LMSModulesDataHolder.setIsLastModule(isLastModule(module))

        moduleList?.let {
            // indexOf compares maps by content, so a module must still be present in moduleList to
            // get a real index, otherwise -1.
            LMSModulesDataHolder.setModuleIndex(it.indexOf(module))
        }

        if (module?.get("key") != null && module["key"] is String) {
            LMSModulesDataHolder.setModuleId(module["key"] as String)
        }
        (context as Activity).startActivityForResult(intent, 102)
    }

    /**
     * True only when the module is found at the last position. A null list or a module not in the
     * list gives false.
     */
    private fun isLastModule(module: HashMap<String, Any>?): Boolean {
        val index = moduleList?.indexOf(module)
        if (index == null || index != -1) {
            if (index != null && index == moduleList!!.size - 1) {
                return true
            }
        }
        return false
    }

    /**
     * Scans the journey for courses that have "courseCompleted" explicitly false and a key other
     * than the current course. The first unlocked one is returned at once. A locked one only sets
     * "lockedCourse" and scanning continues. For example, locked A then open B gives B, and only
     * locked A gives "lockedCourse". With no candidates it returns null.
     */
    private fun getNextAvailableCourseForJourney(): String? {
        var journeyNextCourseId: String? = null
        journeyList?.let {
            it.forEach { course ->
                if (course.containsKey("courseCompleted") && !MapAccessors.getBooleanOrDefault(course,"courseCompleted", false)) {
                    if (course.containsKey("key") && MapAccessors.getString(course,"key") != courseId) {
                        if(this.isCourseLocked(course)) {
                            journeyNextCourseId = "lockedCourse"
                        } else {
                            journeyNextCourseId = MapAccessors.getString(course,"key")
                            return journeyNextCourseId
                        }
                    }
                }
            }
        }
        return journeyNextCourseId
    }

    /**
     * A course is locked until "unlockValue" days after the day the feed was created,
     * at the "HH:mm" given in "unlockTime".
     */
    private fun isCourseLocked(course: HashMap<String, Any>): Boolean {
        // An empty or missing "unlockTime" means never locked, whatever "unlockValue" says.
        val unlockDays = (course["unlockValue"] as? Long) ?: 0L
        val unlockTime = (course["unlockTime"] as? String) ?: ""
        if (unlockTime.isNotEmpty()) {
            val unlockCalendar = Calendar.getInstance()
            val now = Calendar.getInstance().timeInMillis
            val feedDayStart = feedCreatedAt?.let { startOfDay(it) }
            var unlockHour = 0
            var unlockMinute = 0
            // A time not split into two parts by ":" leaves hour and minute at 0, meaning
            // midnight. A non-numeric part makes toInt throw.
            if (unlockTime != "" && unlockTime.split(":").size == 2) {
                unlockHour = unlockTime.split(":")[0].toInt()
                unlockMinute = unlockTime.split(":")[1].toInt()
                Log.d("unLockHr", "hr$unlockHour min$unlockMinute")
            }
            // When feedCreatedAt is 0, the base day is the one holding epoch 0. The unlock moment
            // is then long past, so the course counts as unlocked.
            if (feedDayStart != null) {
                // Unlock day is the feed's creation day plus "unlockValue" calendar days. Created on
                // day D with value 2 and time "09:30", it unlocks on D+2 at 09:30.
                unlockCalendar.timeInMillis = feedDayStart
                unlockCalendar.add(Calendar.DAY_OF_MONTH, unlockDays.toInt())
            }
            unlockCalendar.set(Calendar.HOUR_OF_DAY, unlockHour)
            unlockCalendar.set(Calendar.MINUTE, unlockMinute)
            DateTimeFormats.formatMillis(unlockCalendar.timeInMillis, "dd-MMM, HH:mm")
            // The exact unlock moment still counts as locked.
            return now <= unlockCalendar.timeInMillis
        }
        return false
    }

    private fun initAnalytics() {
        try {
            LMSCourseAnalytics.instance.sessionStartTime = Calendar.getInstance().timeInMillis
            LMSCourseAnalytics.instance.courseId = courseId
            LMSCourseAnalytics.instance.internalShareID = shareId
            LMSCourseAnalytics.instance.journeyId = journeyId
            // sharedAt comes from "feedCreatedAt" when present, and otherwise from "sharedAt" when
            // present. When neither is present, sharedAt is left alone. When course data is null,
            // it is set to null.
            val isOldFeed = courseData?.let {
                MapAccessors.getLongOrDefault(it,"feedCreatedAt", -1L) == -1L
            }?:false
            if (!isOldFeed){
                LMSCourseAnalytics.instance.sharedAt = courseData?.let {
                    MapAccessors.getLongOrDefault(it,"feedCreatedAt", -1L)
                }
            }else {
                if (courseData == null || MapAccessors.getLongOrDefault(courseData!!,"sharedAt", -1L) != -1L) {
                    LMSCourseAnalytics.instance.sharedAt = courseData?.let {
                        MapAccessors.getLongOrDefault(it,"sharedAt",-1L)
                    }
                }
            }

            val user: User? = SessionHelper.getCurrentUser(context)
            // The user id is recorded only when the current user's identifier is a String.
            if (user?.identifier is String) {
                LMSCourseAnalytics.instance.userId =
                    SessionHelper.getCurrentUser(context)!!.identifier as String
            }
            if (isCompletedCourse){
                LMSCourseAnalytics.instance.launchedFrom = "completed course view"

            }else {
                LMSCourseAnalytics.instance.launchedFrom = "my course view"

            }
            LMSCourseAnalytics.instance.sessionId = sessionId
            LMSCourseAnalytics.instance.knUserId = Helper.getUser(context).getUid()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Implemented in setRecyclerView so that an adapter row click opens that module.
     */
    interface LMSModuleClickListener {
        fun onModuleClicked(module: HashMap<String, Any>?)
    }

    /**
     * Writes the current values back into the course list holder so the language screen can read
     * them. It is started with request code 101. The host intent's "lockBackButton" flag is passed
     * on, defaulting to false.
     */
    private fun openLanguageSelection() {
        LMSCourseListView.LMSCourseDataHolder.setLMSCourseData(courseData)
        LMSCourseListView.LMSCourseDataHolder.setCourseId(courseId)
        LMSCourseListView.LMSCourseDataHolder.setJourneyId(journeyId)
        LMSCourseListView.LMSCourseDataHolder.setSessionId(sessionId)
        LMSCourseListView.LMSCourseDataHolder.setShareId(shareId)
        LMSCourseListView.LMSCourseDataHolder.setIsCompletedCourse(isCompletedCourse)
        LMSCourseListView.LMSCourseDataHolder.setTotalCount(totalCount)
        val intent = Intent(context, LanguageSelectionActivity::class.java)
        intent.putExtra("lmsID", courseKey)
        intent.putExtra("lockBackButton", (this.context as Activity).intent?.getBooleanExtra("lockBackButton", false))
        (this.context as Activity).startActivityForResult(intent,101)
    }

    /**
     * Receives a SCORM card's payload. Work is done only when "launchFile" is non-empty and
     * "filePath" parses as a URI with a path. The card's folder is filesDir/knowScorm/ followed by
     * the card key and the path's last segment, with no separator. For example, card key "c1" and
     * a path ending "/files/pkg" give knowScorm/c1pkg.
     */
    private fun prepareScormFiles(currentCard: HashMap<String, Any>?, cardKey: String?){

        if (currentCard != null){
            val scormFilePath = MapAccessors.getStringOrDefault(currentCard,"filePath","")
            val scormFileName = MapAccessors.getStringOrDefault(currentCard,"launchFile","")
            val scormBasePath = MapAccessors.getStringOrDefault(currentCard,"url","")

            // Makes sure the knowScorm directory exists before any containment check or download
            // uses it.
            val scormFile = File(context.filesDir.toString()+"/knowScorm")
            if (!scormFile.parentFile.exists()){
                scormFile.parentFile.mkdirs()
            }
            if (!scormFile.exists()){
                scormFile.mkdirs()
            }
            try {
                Log.d("scormFilePath",scormFilePath.toString()+"")
            } catch (e: Exception){
                e.printStackTrace()
            }
            if (scormFileName?.isNotEmpty() == true)
            {
                val regexUri = try {
                    URI(scormFilePath)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                val urlPath = regexUri?.path ?: return

                val pathParts = urlPath.split("/").toTypedArray()
                var baseUrlId = pathParts[pathParts.size - 1]
                if (baseUrlId.contains(".")){
                    baseUrlId = baseUrlId.split("\\.").toTypedArray()[0]
                }

                Log.d("idStr", baseUrlId+"")

                val scormDirPath = context.filesDir.toString()+"/knowScorm/"+cardKey+baseUrlId
                val scormPath = File(scormDirPath+"/"+scormFileName)
                Log.d("idStr", scormPath.path+"")

                // Stops when the card folder resolves outside knowScorm, or the launch file
                // resolves outside the card folder. For example, a launch file of "../x" is
                // rejected.
                if (!isInsideDir(scormFile, File(scormDirPath)) || !isInsideDir(File(scormDirPath), scormPath)) {
                    Log.d("idStr", "scorm path outside knowScorm")
                    return
                }

                // Downloads only when the launch file is not there yet and the device is on Wi-Fi
                // or mobile data. The archive is written as scorm.zip in the card folder.
                if (scormFilePath != null && !scormPath.exists() && scormFilePath.isNotEmpty() && NetworkUtils.isOnWifiOrMobile(context))
                {
                    ScormDownloader.download(
                        scormFilePath,
                        scormDirPath+"/scorm.zip",
                        context
                    )
                }
            }
        }
    }

    /**
     * Compares canonical paths with a trailing separator, so a sibling such as knowScormX does not
     * count as inside knowScorm. The base itself is not inside itself, and any I/O error gives
     * false.
     */
    private fun isInsideDir(base: File, target: File): Boolean {
        return try {
            target.canonicalPath.startsWith(base.canonicalPath + File.separator)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Adds one CardInfo per card of the module to the shared analytics list. The lesson number is
     * the module's seq plus 1, so seq 0 gives 1 and a missing seq gives -1. A card with no seq
     * gets -2. Duplicates are judged by CardInfo's equals through contains. Every card value must
     * be a HashMap.
     */
    private fun setCardsDataInAnalytics(module: HashMap<String, Any>?) {
        val moduleSno = if (module != null) MapAccessors.getLongOrDefault(module,"seq", -2L).toInt() + 1 else -1
        val cards = MapAccessors.getMap(module,"cards") as? HashMap<String, Any> ?: return

        cards.forEach { cardData ->
            val cardMap =cardData.value as HashMap<String, Any>
            val cardInfo = CardInfo()
            val currentItemSno = MapAccessors.getLongOrDefault(cardMap,"seq", -2L).toInt()
            cardInfo.cardId = MapAccessors.getStringOrDefault(cardMap,"id", "")
            cardInfo.cardSerialNo = currentItemSno
            cardInfo.cardTitle = MapAccessors.getStringOrDefault(cardMap,"title", "")
            cardInfo.cardType = MapAccessors.getStringOrDefault(cardMap,"type", "")
            cardInfo.lessonId = MapAccessors.getStringOrDefault(module,"id", "")
            cardInfo.lessonSerialNo = moduleSno
            cardInfo.lessonName = MapAccessors.getStringOrDefault(module,"title", "")

            if (LMSCourseAnalytics.instance.cardsList == null || LMSCourseAnalytics.instance.cardsList.isEmpty()) {
                val cardsList = ArrayList<CardInfo>()
                cardsList.add(cardInfo)
                LMSCourseAnalytics.instance.cardsList = cardsList
            } else {
                val cardsList = LMSCourseAnalytics.instance.cardsList
                if (!cardsList.contains(cardInfo)){
                    cardsList.add(cardInfo)
                    LMSCourseAnalytics.instance.cardsList = cardsList
                }
            }

        }
    }
    /**
     * Consumed cards as a percentage of totalCards. For example, 3 of 8 gives 37.5.
     */
    fun calculateCardsConsumptionPercentage(): Float{
        return ((LMSCourseAnalytics.instance.totalCardsConsumed).toFloat()/(LMSCourseAnalytics.instance.totalCards))*100
    }


    /**
     * Reports the listener outcomes to fetchModules: data with optional progress, failure, or no
     * modules for the requested language.
     */
    interface LMSModuleFbCallback {
        fun onLMSModuleDataReceived(
            lmsCourse: HashMap<String, Any>,
            progressMap: HashMap<String, Any>?
        )

        fun onLMSModuleDataFailed()

        fun onLMSModuleEmpty()
    }

    /**
     * Implemented in openModule so the card screen can trigger onDestroy(true) on this view.
     */
    interface AnalyticsCallback{
        fun raiseCallbackAnalytics()
    }

    /**
     * Hands module data to the card screen. Every getter except the analytics callback
     * clears its value once read.
     */
    enum class LMSModulesDataHolder {
        INSTANCE;

        private var lmsModulesData: HashMap<String, Any>? = null
        private var courseTotalCount: HashMap<String, Long>? = null
        private var courseId: String? = null
        private var journeyId: String? = null
        private var moduleId: String? = null
        private var sessionId: String? = null
        private var journeyNextCourseId: String? = null
        private var shareId: String? = null
        private var analyticsCallback: AnalyticsCallback? = null
        /**
         * Starts true, but each read resets it to false rather than back to true. isConsumedView
         * below behaves the same way.
         */
        private var isLastModule = true
        private var isConsumedView = true
        /**
         * -1 means no module index has been set, or it has already been read.
         */
        private var moduleIndex = -1
        private var totalCount = -1L

        companion object {
            /**
             * Not cleared on read. It keeps pointing at the view that most recently opened a
             * module until another one replaces it.
             */
            fun getAnalyticsCallback(): AnalyticsCallback? {
                return INSTANCE.analyticsCallback
            }

            fun getCourseId(): String? {
                val data = INSTANCE.courseId
                INSTANCE.courseId = null
                return data
            }

            fun getCourseTotalCount(): HashMap<String, Long>? {
                val data = INSTANCE.courseTotalCount
                INSTANCE.courseTotalCount = null
                return data
            }

            fun getIsConsumedView(): Boolean {
                val data = INSTANCE.isConsumedView
                INSTANCE.isConsumedView = false
                return data
            }

            fun getIsLastModule(): Boolean {
                val data = INSTANCE.isLastModule
                INSTANCE.isLastModule = false
                return data
            }

            fun getJourneyId(): String? {
                val data = INSTANCE.journeyId
                INSTANCE.journeyId = null
                return data
            }

            fun getJourneyNextCourseID(): String? {
                val data = INSTANCE.journeyNextCourseId
                INSTANCE.journeyNextCourseId = null
                return data
            }

            fun getLMSModulesData(): HashMap<String, Any>? {
                val data = INSTANCE.lmsModulesData
                INSTANCE.lmsModulesData = null
                return data
            }

            fun getModuleId(): String? {
                val data = INSTANCE.moduleId
                INSTANCE.moduleId = null
                return data
            }

            fun getModuleIndex(): Int {
                val data = INSTANCE.moduleIndex
                INSTANCE.moduleIndex = -1
                return data
            }

            fun getSessionId(): String? {
                val data = INSTANCE.sessionId
                INSTANCE.sessionId = null
                return data
            }

            fun getShareId(): String? {
                val data = INSTANCE.shareId
                INSTANCE.shareId = null
                return data
            }

            fun getTotalCount(): Long {
                val data = INSTANCE.totalCount
                INSTANCE.totalCount = -1L
                return data
            }

            fun setAnalyticsCallback(mAnalyticsCallback: AnalyticsCallback) {
                INSTANCE.analyticsCallback = mAnalyticsCallback
            }

            fun setCourseId(courseId: String?) {
                INSTANCE.courseId = courseId
            }

            fun setCourseTotalCount(courseTotalCount: HashMap<String, Long>?) {
                INSTANCE.courseTotalCount = courseTotalCount
            }

            fun setIsConsumedView(isConsumedView: Boolean) {
                INSTANCE.isConsumedView = isConsumedView
            }

            fun setIsLastModule(isLastModule: Boolean) {
                INSTANCE.isLastModule = isLastModule
            }

            fun setJourneyId(journeyId: String?) {
                INSTANCE.journeyId = journeyId
            }

            fun setJourneyNextCourseID(journeyNextCourseId: String?) {
                INSTANCE.journeyNextCourseId = journeyNextCourseId
            }

            fun setLMSModulesData(lmsModulesData: HashMap<String, Any>?) {
                INSTANCE.lmsModulesData = lmsModulesData
            }

            fun setModuleId(moduleId: String?) {
                INSTANCE.moduleId = moduleId
            }

            fun setModuleIndex(moduleIndex: Int) {
                INSTANCE.moduleIndex = moduleIndex
            }

            fun setSessionId(sessionId: String?) {
                INSTANCE.sessionId = sessionId
            }

            fun setShareId(shareId: String?) {
                INSTANCE.shareId = shareId
            }

            fun setTotalCount(totalCount: Long) {
                INSTANCE.totalCount = totalCount
            }
        }
    }

}
