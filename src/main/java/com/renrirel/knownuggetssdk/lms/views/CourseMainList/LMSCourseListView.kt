/*
 * Shows a scrollable list of learning courses and journeys that arrives record by record from a
 * live listener, and lets the user search or filter it. Construction inflates the layout, binds
 * the views, builds the adapter, starts the listener and wires the search box, in that order.
 * Listener callbacks add, replace or remove maps in courseList, matched by their "key" string, and
 * then re-sort the list and push it to the adapter. Scrolling to the bottom raises the page and
 * re-subscribes with a larger limit. Tapping a course goes through launchCourseDetailView, which
 * parks the course in the LMSCourseDataHolder singleton for the next screen to read once.
 */
package com.renrirel.knownuggetssdk.lms.views.CourseMainList

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bolts.Task
import com.facebook.drawee.view.SimpleDraweeView
import com.renrirel.knownuggetssdk.Helper
import com.renrirel.knownuggetssdk.KnowNuggetsSDK
import com.renrirel.knownuggetssdk.LayoutIds
import com.renrirel.knownuggetssdk.StringResources
import com.renrirel.knownuggetssdk.Styleables
import com.renrirel.knownuggetssdk.ViewIds
import com.renrirel.knownuggetssdk.lms.activities.LMSCourseModulesActivity
import com.renrirel.knownuggetssdk.lms.activities.LMSJourneyListActivity
import com.renrirel.knownuggetssdk.lms.activities.LanguageSelectionActivity
import com.renrirel.knownuggetssdk.lms.analytics.LMSAnalyticsHelper
import com.renrirel.knownuggetssdk.lms.views.CourseMainList.adapter.LMSCourseAdapter
import com.renrirel.knownuggetssdk.modelClasses.BubbleEvent
import com.renrirel.knownuggetssdk.modelClasses.lmsCallback.LMSCourseAnalytics
import com.renrirel.knownuggetssdk.utils.DialogUtils
import com.renrirel.knownuggetssdk.utils.NetworkUtils
import com.renrirel.knownuggetssdk.utils.RemoteLogger
import com.renrirel.knownuggetssdk.utils.SecurePrefs
import com.renrirel.knownuggetssdk.views.search.SearchDbHelper
import events.LMSCourseViewFinishEvent
import app.map.MapAccessors
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 * Every constructor calls init, so the live listener and the EventBus registration start as soon
 * as the view is created, before it is attached to a window.
 */
class LMSCourseListView : RelativeLayout {

    val TAG = "KNOW_COURSE_LOG"

    /**
     * Holds the lowercased text last sent to the local filter; the remote search path does not
     * update it.
     */
    private var searchQuery = ""
    /**
     * Raw value of the coursesType XML attribute; only the exact text "completedCourses" switches
     * the view to completed mode.
     */
    private var coursesType = ""
    /**
     * When true, the list skips received-marking, received analytics, LEARN bubble events and
     * remote search.
     */
    private var isCompletedCourses = false
    private var recyclerView: RecyclerView? = null
    private var progressBar: ProgressBar? = null
    private var emptyMessageView: TextView? = null
    private var adapter: LMSCourseAdapter? = null
    /**
     * Backs the adapter; it is created in setRecyclerView and kept sorted by feedCreatedAt, newest
     * first.
     */
    private var courseList: ArrayList<HashMap<String, Any>>? = null
    /**
     * Starts at 1 and only grows; loadCourses turns it into the listener limit.
     */
    private var page = 1
    /**
     * Daemon timer used to debounce remote search; each keystroke replaces it with a fresh Timer
     * because a cancelled Timer cannot schedule again.
     */
    private var searchTimer = Timer(true)

    private var searchCard: CardView? = null
    private var clearIcon: ImageView? = null
    private var searchEditText: EditText? = null
    private var searchProgress: ProgressBar? = null
    private var searchIcon: ImageView? = null
    private var floatingIcon: SimpleDraweeView? = null

    private var lockBackButton : Boolean = false

    private var callbackListener: LMSCallbackListener? = null
    /**
     * Detaches the current live listener when invoked; null means no listener is active, which
     * onAttachedToWindow uses to decide whether to reload.
     */
    private var removeCourseListener: (() -> Unit)? = null

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    private fun initData() {}

    /**
     * Drops the message with an error log when the context is missing or the message is empty,
     * otherwise hands it to RemoteLogger on a background task so the caller is not blocked.
     */
    fun logCourseMessage(aContext: Context?, logMessage: String?) {
        if (aContext == null) {
            Log.e(TAG, "Application context cannot be null.")
            return
        }
        if (logMessage == null || logMessage.isEmpty()) {
            Log.e(TAG, "Log message cannot be null.")
            return
        }
        Task.callInBackground<Any> { logEvent(aContext, logMessage) }
    }

    /**
     * Tags the remote entry with TAG and the uid of the current user.
     */
    private fun logEvent(aContext: Context, logMessage: String?) {
        RemoteLogger.logEvent(
            aContext,
            TAG,
            logMessage,
            Helper.getUser(aContext).uid
        )
    }

    fun hideProgress() {
        if (progressBar != null) {
            progressBar!!.visibility = GONE
        }
    }

    /**
     * Views must be bound before setRecyclerView attaches the adapter, and courseList and adapter
     * must exist before loadCourses starts delivering records, since the callbacks write into
     * both.
     */
    fun init(context: Context?, attrs: AttributeSet?) {
        this.viewContext = context
        val view =
            LayoutInflater.from(context).inflate(LayoutIds.lms_layout_course_list_view, this)
        // typedArray is null only when context is null; the finally block recycles it even if
        // reading the attribute throws.
        val typedArray = context?.obtainStyledAttributes(attrs, Styleables.LMSCourseListView, 0, 0)
        try {
            coursesType = typedArray?.getString(Styleables.LMSCourseListView_coursesType).toString()
            isCompletedCourses = coursesType == "completedCourses"
        } finally {
            typedArray?.recycle()
        }
        initView(view)
        initData()
        setRecyclerView()
        loadCourses()
        setupSearch()

        // Because registration and loading both happen here, the first onAttachedToWindow finds
        // the view registered and the listener set, so it starts neither a second time.
        EventBus.getDefault().register(this)

    }

    fun initView(view: View) {
        recyclerView = view.findViewById(ViewIds.lms_rv_course_list)
        progressBar = view.findViewById(ViewIds.lmsProgress)
        emptyMessageView = view.findViewById(ViewIds.tvNoLMS)
        searchCard = view.findViewById(ViewIds.cvSearch)
        clearIcon = view.findViewById(ViewIds.ivClear)
        searchEditText = view.findViewById(ViewIds.etSearch)
        searchIcon = view.findViewById(ViewIds.searchIcon)
        floatingIcon = view.findViewById(ViewIds.ci_floating_icon)
        searchProgress = view.findViewById(ViewIds.userSearchPb)
    }

    /**
     * Runs the query against the local search database for the "courses" type and delivers the
     * result on the UI thread, since onSearchResult touches views.
     */
    private fun searchCourses(query: String) {
        SearchDbHelper.getSearchMapResult(context, query, "courses").continueWith({
            onSearchResult(
                it
            )
        }, Task.UI_THREAD_EXECUTOR)
    }

    /**
     * Stops the search spinner first, then shows a dialog and returns when the result is null or
     * an empty list; otherwise the matches go to the adapter as search results, and courseList
     * itself is not touched here.
     */
    private fun onSearchResult(it: Task<*>) {
        showSearchIcon()
        if (it.result == null || (it.result as java.util.ArrayList<*>?)!!.isEmpty()) {
            DialogUtils.showOkCancelDialogDefaultLabels(
                context, "No Search Result",
                "Sorry, we could not find any content matching your search query", false, true, null
            )
            return
        }
        Log.d("rpcCourseResult", "" + it.result);
        if (adapter != null) adapter!!.setLMSSearchResultCourseList(
            it.result as ArrayList<HashMap<String, Any>>? ?: ArrayList(),
            isCompletedCourses
        )
    }

    /**
     * A record whose key is already listed is ignored, so repeated deliveries of the same course
     * do nothing. A record without isReceived counts as newly delivered: outside completed mode it
     * is marked received and, for level-3 courses or level-4 journeys, a received analytics event
     * is raised with the key in the matching slot.
     */
    private fun addCourse(data: HashMap<String, Any>) {
        val index = indexOfCourse(data)
        if (index == -1) {
            Log.d("lmsData", "add $data")
            if (!data.containsKey("isReceived")) {
                if (!isCompletedCourses) {
                    val lmsId = MapAccessors.getString(data, "key")
                    if (lmsId != null && lmsId.isNotEmpty()) LMSCourseFBHelper.markNuggetAsReceived(
                        context,
                        lmsId
                    )
                }
                // A non-string subType counts as empty and raises no analytics.
                val subType = if (data["subType"] is String) {
                    data["subType"] as String?
                } else {
                    ""
                }
                if (!isCompletedCourses) {
                    if (subType == "level-3") {
                        val courseId = if (data["key"] is String) data["key"] as String? else null
                        val shareId =
                            if (data["shareId"] is String) data["shareId"] as String? else null
                        LMSAnalyticsHelper.raiseReceivedAnalytics(
                            context,
                            null,
                            courseId,
                            shareId
                        )
                    } else if (subType == "level-4") {
                        val journeyId =
                            if (data["key"] is String) data["key"] as String? else null
                        val shareId =
                            if (data["shareId"] is String) data["shareId"] as String? else null
                        LMSAnalyticsHelper.raiseReceivedAnalytics(
                            context, journeyId, null, shareId
                        )
                    }
                }
            }
            // Only records that carry both classificationType and feedCreatedAt are stored,
            // although the analytics above fire either way; each stored course outside completed
            // mode posts a LEARN bubble event set to true.
            if (isValidCourse(data)) {
                courseList?.add(data)
                if (!isCompletedCourses) {
                    EventBus.getDefault().post(
                        BubbleEvent(
                            "LEARN", true
                        )
                    )
                }
            }
            // The list is re-sorted and the adapter refreshed even when the record was rejected.
            sortCourseList()
            adapter?.setLMSCourseList(courseList, isCompletedCourses)
        }
    }

    fun showSearchIcon() {

        searchIcon?.setVisibility(View.VISIBLE)
        searchProgress?.setVisibility(View.GONE)

    }

    /**
     * Replaces a course in place only when its key is already listed and the new map is valid; a
     * change for an unknown key is not added, and an invalid change leaves the old map in place.
     */
    private fun updateCourse(data: HashMap<String, Any>) {
        val index = indexOfCourse(data)
        Log.d("lmsData", "change" + data + " i" + index)
        if (index != -1 && isValidCourse(data)) {
            courseList?.set(index, data)
        }
        sortCourseList()
        adapter?.setLMSCourseList(courseList, isCompletedCourses)
    }

    /**
     * Shows the spinner and subscribes with a callback that routes each kind of change to
     * addCourse, updateCourse or removeCourse; a failure hides the spinner and shows the empty
     * message.
     */
    private fun loadCourses() {
        showProgress()
        // Start time for the latency log; every received record logs its own elapsed time, so a
        // record arriving 350 ms after the call logs "Diff in ms 350".
        val diffLong = System.currentTimeMillis()
        val callback: LMSFBCallback = object : LMSFBCallback {
            override fun onLMSDataChanged(data: HashMap<String, Any>) {
                updateCourse(data)
            }

            override fun onLMSDataDeleted(data: HashMap<String, Any>) {
                removeCourse(data)
            }

            override fun onLMSDataFailed() {
                hideProgress()
                showEmptyMessage()
                logCourseMessage(context, "LMS_COURSE FAILED")
            }

            // Hides the spinner and reveals the list before adding, so the first record switches
            // the view from loading to content.
            override fun onLMSDataReceived(data: HashMap<String, Any>, isLocal: Boolean) {
                hideProgress()
                showRvView()
                addCourse(data)
                val diff = System.currentTimeMillis() - diffLong
                if (diffLong != 0L && diff >= 0) {
                    logCourseMessage(context, "LMS_COURSE_SUCCESS~Diff in ms $diff")
                }
            }
        }
        // The requested size grows with the page number: page 1 asks for 10 items and page 3 for
        // 30. Each call replaces the listener with one of the larger limit.
        removeCourseListener?.invoke()
        removeCourseListener = LMSCourseFBHelper.setListenerForLMSCourse(
            context, isCompletedCourses, page * 10, callback
        )
    }

    /**
     * After a detach has cleared the listener, reattaching registers again and reloads at the
     * current page.
     */
    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        if (removeCourseListener == null) loadCourses()
    }

    /**
     * Cancels any pending debounced search, drops the live listener and unregisters, so no
     * callbacks reach a detached view.
     */
    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        searchTimer.cancel()
        removeCourseListener?.invoke()
        removeCourseListener = null
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Chooses between remote search and local filtering. When online and the isCompletedCourses
     * parameter is false, the query is debounced and sent to searchCourses; otherwise it is
     * lowercased and handed to the adapter filter. Text made only of spaces does nothing, and
     * empty text resets the filter with an empty query.
     */
    fun afterTextChanged(s: String, isCompletedCourses: Boolean = false) {
        if (adapter != null) {
            if (s.isNotEmpty())
            {
                if (s.toString().trim( ) .isNotEmpty())
                {
                    if(NetworkUtils.isOnWifiOrMobile(context) && !isCompletedCourses)
                    {
                        showSearchProgress()
                        // Debounce the remote search until typing pauses for two seconds
                        searchTimer.cancel()
                        searchTimer = Timer()
                        searchTimer.schedule(object : TimerTask() {
                            override fun run() {
                                // Queries shorter than two non-space characters are dropped after
                                // the wait, so "a" never searches while "ab" does; this task runs
                                // on the timer's own thread.
                                if (s.toString().trim( ) .length >= 2) searchCourses(s)
                                searchTimer.cancel()
                            }
                        }, 2000)
                    }
                    else
                    {
                    searchQuery = s.lowercase(Locale.getDefault())
                    if (adapter != null && adapter!!.filter != null) adapter!!.filter.filter(
                        s.lowercase(
                            Locale.getDefault()
                        )
                    )
                    }
                }
            }
            else
            {
                searchQuery = s.lowercase(Locale.getDefault())
                if (adapter != null && adapter!!.filter != null) adapter!!.filter.filter(
                    s.lowercase(
                        Locale.getDefault()
                    )
                )
            }
        }
    }

    fun onEditorAction(textSearch: String) {

    }

    fun onTextChanged(s: String) {}

    /**
     * Forwards the shared course analytics to the host listener when a finished-course event
     * arrives, but only once a courseId has been recorded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLmsModuleViewDetached(lmsCourseViewFinishEvent: LMSCourseViewFinishEvent) {
        if (LMSCourseAnalytics.getInstance().courseId == null) return
        callbackListener?.onCourseFinished(LMSCourseAnalytics.getInstance())
    }

    /**
     * Removes by key if present and always refreshes the adapter; when the list ends up empty, it
     * shows the empty message and, outside completed mode, posts the LEARN bubble event set to
     * false.
     */
    private fun removeCourse(data: HashMap<String, Any>) {
        val index = indexOfCourse(data)
        Log.d("lmsData", "remove $data i$index")
        if (index != -1) {
            courseList?.removeAt(index)
        }
        adapter?.setLMSCourseList(courseList, isCompletedCourses)
        if (courseList != null && courseList!!.isEmpty()) {
            if (!isCompletedCourses) {
                EventBus.getDefault().post(
                    BubbleEvent(
                        "LEARN", false
                    )
                )
            }
            showEmptyMessage()
        }
    }


    interface LMSCourseClickListener {
        fun onLMSCourseClicked(lmsData: HashMap<String, Any>)
    }

    /**
     * Called by the adapter with the reached position; setRecyclerView turns it into a page
     * increase.
     */
    interface LMSBottomReachListener {
        fun onBottomReached(position: Int)
    }

    /**
     * Per-record callbacks from the live course listener; isLocal defaults to false, and the
     * callback in loadCourses does not read it.
     */
    interface LMSFBCallback {
        fun onLMSDataReceived(lmsData: HashMap<String, Any>, isLocal: Boolean = false)
        fun onLMSDataChanged(lmsChangedDate: HashMap<String, Any>)
        fun onLMSDataDeleted(lmsDeletedData: HashMap<String, Any>)
        fun onLMSDataFailed()
    }

    /**
     * Scans linearly, comparing "key" strings. It returns -1 when courseList is null, when no
     * entry matches, or when data has no string key, so such a record is always treated as new.
     */
    private fun indexOfCourse(data: HashMap<String, Any>): Int {
        if (courseList != null) {
            for (i in courseList!!.indices) {
                val course = courseList!![i]
                if (data.containsKey("key") && data["key"] is String) {
                    val dKey = data["key"] as String?
                    if (course.containsKey("key") && course["key"] is String) {
                        val cKey = course["key"] as String?
                        if (dKey == cKey) return i
                    }
                }
            }
        }
        return -1
    }

    /**
     * The hint reads search only outside completed mode while a network is available, which are
     * the cases where typing triggers remote search; otherwise it reads filter. The hint is chosen
     * once, so a later network change does not update it.
     */
    private fun setupSearch() {

        if(!isCompletedCourses) {
            if (NetworkUtils.isOnWifiOrMobile(context))
            {
                searchEditText!!.setHint(StringResources.search)
            }
            else
            {
                searchEditText!!.setHint(StringResources.filter)
            }
        } else {
            searchEditText!!.setHint(StringResources.filter)
        }



        searchEditText!!.addTextChangedListener(object  : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                Log.d("courseadapter","131 s"+s)
                // Reacts only while the field has focus; the clear icon is shown exactly when the
                // trimmed text is non-empty.
                if (searchEditText!!.hasFocus()) {
                    onEditorAction(s.toString())

                        if(!isCompletedCourses)
                              showSearchIcon()

                    if (s.toString().trim( ) .isEmpty()) {
                        clearIcon?.visibility = GONE
                    } else {
                        clearIcon?.visibility = VISIBLE
                    }
                }
            }

            // Passes the finished text to the class-level afterTextChanged together with the
            // view's completed flag, again only while the field has focus.
            override fun afterTextChanged(s: Editable) {
                if (searchEditText!!.hasFocus()) {
                    Log.d("courseadapter","149 s"+s)
                    afterTextChanged(s.toString(),isCompletedCourses)
                }
            }


        })

            searchEditText!!.setOnEditorActionListener(object  : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // Consumes only the keyboard search action, passing the lowercased text to
                    // onEditorAction; other actions return false so default handling continues.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH)
                    {
                        Log.d("courseadapter","159 s"+v!!.text)
                        val s = searchEditText!!.text.toString().lowercase(Locale.getDefault())
                        onEditorAction(s)
                        return true
                    }

                    return false
                }

            })

        // Clearing sets empty text, which the watcher turns into a filter reset when the field has
        // focus.
        clearIcon!!.setOnClickListener {view-> clearSearchText(view) }

    }



    private fun clearSearchText(view : View) {
        searchEditText!!.setText("")
    }


    fun showSearchProgress() {

        searchIcon?.setVisibility(View.GONE)
        searchProgress?.setVisibility(VISIBLE)

    }



    companion object {
        /**
         * Shared by all instances; each launch overwrites it, and it is read when a finished event
         * arrives.
         */
        var lmsCallbackListener: KnowNuggetsSDK.LMSCourseViewCallBack? = null

        var courseAliasId = ""

        /**
         * Needs a string key or, failing that, a string id, which is copied into the map under
         * "key"; otherwise only the listener and alias are stored. Level-3 records open course
         * modules and level-4 records open the journey list, each through language selection first
         * when the language is empty. The context must be an Activity, and results return with
         * request code 102.
         */
        @JvmStatic
        fun launchCourseDetailView(
            context: Context,
            lmsData: HashMap<String, Any>,
            isCompletedCourse: Boolean,
            aliasId: String = "",
            lockBackButton : Boolean,
            back: KnowNuggetsSDK.LMSCourseViewCallBack? = null
        ) {

            lmsCallbackListener = back
            courseAliasId = aliasId
            if ((lmsData.containsKey(
                    "key"
                ) && lmsData["key"] is String) || lmsData.containsKey("id") && lmsData["id"] is String
            ) {
                val key: String = if (lmsData.containsKey("key")) {
                    lmsData["key"] as String
                } else {
                    (lmsData["id"] as String).also { lmsData["key"] = it }
                }

                val shareId:String? = lmsData["shareId"] as? String


                // An explicit aliasId argument takes precedence over the record's own aliasId.
                if (aliasId.isEmpty()) {
                    courseAliasId = MapAccessors.getStringOrDefault(lmsData, "aliasId", "")
                }
                // Language falls back from lang to the stored userLanguage preference, whose
                // default is defaultLanguage or else eng; with no lang, no stored preference and
                // an empty defaultLanguage, the result is eng.
                var language = MapAccessors.getString(lmsData, "lang")
                val defaultLang = if (MapAccessors.getString(lmsData, "defaultLanguage")
                        .isNotEmpty()
                ) {
                    MapAccessors.getString(lmsData, "defaultLanguage")
                } else {
                    "eng"
                }
                if (language.isEmpty()) {
                    language = SecurePrefs.getStringPref(
                        context,
                        "KN_OR_PREFS",
                        "userLanguage",
                        defaultLang
                    )
                }
                // Parked for the next screen, which reads each value once through the holder's
                // getters; these are set for any subType, though only level-3 and level-4 launch a
                // screen.
                LMSCourseDataHolder.setLMSCourseData(lmsData)
                LMSCourseDataHolder.setIsCompletedCourse(isCompletedCourse)

                LMSCourseDataHolder.setShareId(shareId)

                // The chosen language is stored under shareId and key joined by ||, so one course
                // opened under different shareIds keeps separate entries.
                SecurePrefs.putEncryptedString(
                    context, "KN_PREF",
                    shareId+"||"+key,
                    language
                )

                val levelType = lmsData["subType"] as? String ?: ""
                if (levelType == "level-3") {
                    LMSCourseDataHolder.setCourseId(key)
                    if (language == "") {
                        val intent =
                            Intent(context, LanguageSelectionActivity::class.java)
                        intent.putExtra("lmsID", key)
                        intent.putExtra("lockBackButton",lockBackButton)
                        (context as Activity).startActivityForResult(intent, 102)
                    } else {
                        val intent =
                            Intent(context, LMSCourseModulesActivity::class.java)
                        intent.putExtra("lockBackButton",lockBackButton)
                        (context as Activity).startActivityForResult(intent, 102)
                    }
                } else if (levelType == "level-4") {
                    LMSCourseDataHolder.setJourneyId(key)
                    if (language == "") {
                        val intent = Intent(context, LanguageSelectionActivity::class.java)
                        intent.putExtra("isJourney", true)
                        intent.putExtra("lockBackButton",lockBackButton)
                        intent.putExtra("lmsID", key)
                        (context as Activity).startActivityForResult(intent, 102)
                    } else {
                        val intent =
                            Intent(context, LMSJourneyListActivity::class.java)
                        intent.putExtra("lockBackButton",lockBackButton)
                        (context as Activity).startActivityForResult(intent, 102)
                    }
                }
            }
        }


        /**
         * Static subscriber: it stamps the alias on the shared analytics when one was given and
         * passes them to the listener from the last launch. The instance subscriber receives the
         * same event as well.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onLmsModuleViewDetached(lmsResponse: LMSCourseViewFinishEvent) {
            if (LMSCourseAnalytics.getInstance().courseId == null) return
            if (courseAliasId.isNotEmpty()) {
                LMSCourseAnalytics.getInstance().aliasId = courseAliasId
            }
            if (lmsCallbackListener != null) {
                lmsCallbackListener!!.onCourseFinishedAnalytics(LMSCourseAnalytics.getInstance())
            }
        }

        // The companion itself listens for finished course events
        init {
            // Runs once when the class is first loaded, so static delivery does not depend on any
            // view being alive.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        }
    }

    /**
     * Process-wide hand-off from launchCourseDetailView to the screen it opens, backed by the
     * single enum constant.
     */
    enum class LMSCourseDataHolder {
        INSTANCE;

        private var sessionId: String? = null
        private var lmsCourseData: HashMap<String, Any>? = null
        private var courseId: String? = null
        private var journeyId: String? = null
        private var shareId: String? = null
        private var courseTotalCount: HashMap<String, Long>? = null
        /**
         * -1 marks that no total has been set.
         */
        private var totalCount: Long = -1
        private var journeyList: ArrayList<HashMap<String, Any>>? = null
        private var completedCourse = false

        // Each getter hands out the stored value once and then resets it.
        companion object {
            fun getLMSCourseData(): HashMap<String, Any>? {
                val data: HashMap<String, Any>? = INSTANCE.lmsCourseData as HashMap<String, Any>?
                INSTANCE.lmsCourseData = null
                return data
            }

            fun setLMSCourseData(data: HashMap<String, Any>?) {
                INSTANCE.lmsCourseData = data
            }

            fun getCourseTotalCount(): HashMap<String, Long>? {
                val data: HashMap<String, Long>? = INSTANCE.courseTotalCount
                INSTANCE.courseTotalCount = null
                return data
            }

            fun setCourseTotalCount(data: HashMap<String, Long>?) {
                INSTANCE.courseTotalCount = data
            }

            fun getJourneyList(): ArrayList<HashMap<String, Any>>? {
                val data = INSTANCE.journeyList
                INSTANCE.journeyList = null
                return data
            }

            fun setJourneyList(data: ArrayList<HashMap<String, Any>>?) {
                INSTANCE.journeyList = data
            }

            /**
             * After setCourseId("c1"), the first getCourseId returns c1 and a second returns null.
             */
            fun getCourseId(): String? {
                val data = INSTANCE.courseId
                INSTANCE.courseId = null
                return data
            }

            fun setCourseId(data: String?) {
                INSTANCE.courseId = data
            }



            fun getJourneyId(): String? {
                val data = INSTANCE.journeyId
                INSTANCE.journeyId = null
                return data
            }

            fun setJourneyId(data: String?) {
                INSTANCE.journeyId = data
            }

            fun getSessionId(): String? {
                val data = INSTANCE.sessionId
                INSTANCE.sessionId = null
                return data
            }

            fun setSessionId(data: String?) {
                INSTANCE.sessionId = data
            }

            fun getShareId(): String? {
                val data = INSTANCE.shareId
                INSTANCE.shareId = null
                return data
            }

            fun setShareId(data: String?) {
                INSTANCE.shareId = data
            }

            /**
             * Resets to -1 rather than zero, so a caller can tell an absent total from a count of
             * zero.
             */
            fun getTotalCount(): Long {
                val data = INSTANCE.totalCount
                INSTANCE.totalCount = -1
                return data
            }

            fun setTotalCount(data: Long) {
                INSTANCE.totalCount = data
            }

            /**
             * Resets to false, so a screen opened without a new set reads as not completed.
             */
            fun isCompletedCourse(): Boolean {
                val data = INSTANCE.completedCourse
                INSTANCE.completedCourse = false
                return data
            }

            fun setIsCompletedCourse(data: Boolean) {
                INSTANCE.completedCourse = data
            }
        }
    }

    private var viewContext: Context? = null
    /**
     * The listener receives onCourseFinished when a finished-course event arrives while this view
     * is registered.
     */
    fun setLmsCallbackListener(callbackListener: LMSCallbackListener) {
        this.callbackListener = callbackListener
    }

    /**
     * Passed to every course opened from this list, so it must be set before the user taps a
     * course.
     */
    fun setLockBackButton(lockBackButton: Boolean) {
        this.lockBackButton = lockBackButton
    }

    /**
     * Creates an empty courseList and a fresh adapter, so calling it again drops every loaded
     * course.
     */
    fun setRecyclerView() {
        courseList = ArrayList()
        adapter = LMSCourseAdapter()
        adapter!!.setBottomReachListener(object : LMSBottomReachListener {
            // Loads the next page when the reached position is a multiple of ten or equals the
            // list size, skipping position 0; reaching position 10 on page 1 moves to page 2 and
            // re-subscribes for 20 records.
            override fun onBottomReached(position: Int) {
                if (position % 10 == 0 || courseList != null && position == courseList!!
                        .size
                ) {
                    if (position != 0) {
                        page = page + 1
                        Log.d("lmsCourseListViewBR", "" + page)
                        Log.d("lmsCourseListViewBR", "position $position")
                        loadCourses()
                    }
                }
            }
        })
        adapter?.setLMSClickListener(object : LMSCourseClickListener {
            override fun onLMSCourseClicked(lmsData: HashMap<String, Any>) {

                launchCourseDetailView(context, lmsData, isCompletedCourses,"",lockBackButton)

            }
        })

        val m = LinearLayoutManager(context)
        recyclerView?.layoutManager = m
        recyclerView?.adapter = adapter
        adapter?.setLMSCourseList(courseList, isCompletedCourses)
    }

    fun showEmptyMessage() {
        hideProgress()
        recyclerView?.visibility = GONE
        emptyMessageView?.visibility = VISIBLE
        emptyMessageView?.text = context.getString(StringResources.no_learn_data_found)
    }

    fun showProgress() {
        if (progressBar != null) {
            progressBar!!.visibility = VISIBLE
        }
    }

    fun showRvView() {
        recyclerView?.visibility = VISIBLE
        emptyMessageView?.visibility = GONE
    }

    /**
     * Only the presence of both keys is checked; their values' types are not.
     */
    private fun isValidCourse(data: HashMap<String, Any>): Boolean {
        return data.containsKey("classificationType") && data.containsKey("feedCreatedAt")
    }

    /**
     * Sorts newest first by feedCreatedAt. A missing or non-Long value counts as 0 and sinks to
     * the end, so 300, 100 and a missing value sort as 300, 100, missing; lists of one or no
     * entries are left alone.
     */
    private fun sortCourseList() {
        if (courseList != null && courseList!!.size > 1) {
            courseList!!.sortByDescending {
                if (it["feedCreatedAt"] is Long) it["feedCreatedAt"] as Long
                else 0L }
        }
    }

    /**
     * Host-side hook for finished courses, fed by the instance subscriber.
     */
    interface LMSCallbackListener {
        fun onCourseFinished(courseAnalytics: LMSCourseAnalytics)
    }

}
