/*
 * Shows a survey as a course card: an intro panel with a start button, then one section of
 * questions at a time in a ViewPager, and a submitted panel at the end. Card data gives the
 * initial section key and a sections map. Each section's questions feed a SurveyPageAdapter, whose
 * selection callbacks choose the next section through nextSectionId, defaultSectionId and the
 * multi-select queue. Proceeding past the last page validates and records the answers and either
 * loads the chosen section or sends analytics, consumes the card and shows the submitted view.
 * Answer lists build up across every section visited.
 */
package com.renrirel.knownuggetssdk.lms.views.coursecards

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.appbar.AppBarLayout
import com.renrirel.knownuggetssdk.LayoutIds
import com.renrirel.knownuggetssdk.StringResources
import com.renrirel.knownuggetssdk.ViewIds
import com.renrirel.knownuggetssdk.lms.analytics.LMSAnalyticsHelper
import com.renrirel.knownuggetssdk.lms.views.customviews.AudioPlayProgressView
import com.renrirel.knownuggetssdk.modelClasses.QuestionItem
import com.renrirel.knownuggetssdk.modelClasses.nuggetDetail.SurveyResponse
import com.renrirel.knownuggetssdk.utils.Config
import com.renrirel.knownuggetssdk.utils.FrescoImageLoader
import com.renrirel.knownuggetssdk.views.survey.SurveyHelper
import com.renrirel.knownuggetssdk.views.survey.SurveyPageAdapter
import app.map.MapAccessors
import app.nugget.sdk.MapUtils
import java.util.PriorityQueue

open class SurveyCardView : BaseCardView, SurveyPageAdapter.SurveyItemSelectionListener {
    var rlSurveyBg: RelativeLayout? = null
    private var startSurveyButton: TextView? = null
    private var bgTitle: TextView? = null
    private var bgDescription: TextView? = null
    private var appBarLayout: AppBarLayout? = null
    var ivBackButton: ImageView? = null
    var languageLayout: LinearLayout? = null
    /**
     * Set by showSubmittedView; once true, the start button moves to the next card instead of
     * reopening the survey pages.
     */
    private var submitted = false
    private var activity: Activity? = null

    var thumbnail: SimpleDraweeView? = null

    private var likeThumb: ImageView? = null
    private var likeNumber: TextView? = null

    private var bookmarkCount: TextView? = null
    private var commentCount: TextView? = null

    private var likeArea: RelativeLayout? = null

    private var favButton: ImageView? = null
    private var commentButton: ImageView? = null
    private var favArea: RelativeLayout? = null
    private var notesArea: RelativeLayout? = null
    private var commentsArea: RelativeLayout? = null

    private var authorText: TextView? = null
    private var timeStamp: TextView? = null

    private var surveyList: ViewPager? = null
    private var audioPlayer: AudioPlayProgressView? = null

    private var pagerAdapter: SurveyPageAdapter? = null
    var isInPlayList: Boolean = false
        private set
    var currentSectionId: String? = null
    var nextSectionId: String? = null
    private var defaultSectionId: String? = null
    var sectionName: String? = null
    var nextSection: String? = null
    /**
     * Questions of the section now shown; setViewPager replaces them on each section change, and
     * the pager adapter and proceed logic index into them.
     */
    var questionItems: ArrayList<QuestionItem>? = null
    var currentSectionMap: HashMap<String?, Any?>? = null
    /**
     * Keyed by section key; filled once in loadSurveyData and used to check that a target section
     * exists before jumping to it.
     */
    var sectionsMap: HashMap<String?, HashMap<String?, Any?>?>? = null
    /**
     * One entry per recorded answer, holding the question index, the response and the section id;
     * never cleared, so it spans all sections and goes to analytics on submit.
     */
    var answerMapList: ArrayList<HashMap<String, Any>> = arrayListOf()
    var mSurveyResponse: ArrayList<SurveyResponse> = arrayListOf()
    /**
     * True once an mcq or rating choice has set nextSectionId in this section, so that a later
     * null selection does not overwrite it with the default; setViewPager resets it.
     */
    var isConditionSelected = false
    /**
     * Section targets from checked multi-select options; natural String order means advanceSection
     * takes the lexicographically smallest first, e.g. "sec10" before "sec2".
     */
    val sectionIdList: PriorityQueue<String> = PriorityQueue()

    /**
     * Each constructor inflates the same layout and binds its views through initView.
     */
    constructor(context: Context?) : super(context) {
        this.initView(context, null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        this.initView(context, attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        this.initView(context, attrs)
    }

    /**
     * Inflates the survey card layout into this view and keeps the context as an Activity when it
     * is one; otherwise activity stays null and onBackPress only calls the hook.
     */
    fun initView(context: Context?, attrs: AttributeSet?) {
        val view = LayoutInflater.from(context).inflate(LayoutIds.lms_survey_card, this, true)
        activity = context as? Activity

        bindViews(view)
    }

    /**
     * Stops narration so audio does not keep playing after the card leaves the screen.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        audioPlayer?.stopPlaying()
    }

    override fun onPauseBase() {
        super.onPauseBase()
        audioPlayer?.pausePlaying()
    }

    /**
     * Resolves child views from the inflated layout after the base card binds its own; must run
     * before any data is loaded, since later methods use these fields.
     */
    fun bindViews(view: View) {
        initBaseView(view)

        notesArea = findViewById(ViewIds.notesArea)
        commentsArea = findViewById(ViewIds.CommentsArea)
        favArea = findViewById(ViewIds.favArea)

        favButton = findViewById(ViewIds.favButton)
        commentButton = findViewById(ViewIds.commentButton)
        likeArea = findViewById(ViewIds.likeArea)

        likeThumb = findViewById(ViewIds.likeThumb)
        likeNumber = findViewById(ViewIds.likeNumber)

        authorText = findViewById(ViewIds.authorText)
        timeStamp = findViewById(ViewIds.timeStamp)

        bookmarkCount = findViewById(ViewIds.bookmarkCount)
        commentCount = findViewById(ViewIds.commentCount)

        thumbnail = findViewById(ViewIds.thumbnail)

        surveyList = findViewById<ViewPager>(ViewIds.surveyList)
        audioPlayer = findViewById(ViewIds.audio_player)
        rlSurveyBg = findViewById<RelativeLayout>(ViewIds.rlSurveyBg)
        bgTitle = findViewById<TextView>(ViewIds.tvBgTitle)
        bgDescription = findViewById<TextView>(ViewIds.tvBgDescription)
        startSurveyButton = findViewById<TextView>(ViewIds.tvStartSurvey)
        appBarLayout = findViewById<AppBarLayout>(ViewIds.appBarLayout)
        ivBackButton = findViewById<ImageView>(ViewIds.iv_back_icon)
        languageLayout = findViewById<LinearLayout>(ViewIds.languageLayout)
        // The same button starts the survey and, after submission, moves on to the next card.
        startSurveyButton?.setOnClickListener {
            if (submitted) {
                if (mCardConsumptionListener != null) {
                    mCardConsumptionListener!!.moveToNextCard()
                }
            } else {
                showSurveyPages()
            }
        }
    }

    override fun setCardData(cardData: HashMap<String, Any>) {
        super.setCardData(cardData)
        loadSurveyData()
    }

    /**
     * If the card is already consumed, the submitted view is shown, but sections are still parsed
     * and the pager still gets an adapter below.
     */
    fun loadSurveyData() {
        setThumbnail()

        bgTitle?.text = mCardData?.let {
            MapAccessors.getStringOrDefault(it, "title", "")
        }

        if (mCardConsumptionListener != null && mCardConsumptionListener!!.isCardConsumed()) {
            showSubmittedView()
        }

        // The cast expects the payload to be present as a map; sections and initSection are both
        // read from it.
        val payload = mCardData?.let { MapAccessors.getMap(it, "payload") } as HashMap<String, Any>
        val initSection =
            MapAccessors.getString(payload, "initSection")
        val map =
            MapAccessors.getMap(payload, "sections")
        // With no sections map or no initial section key there is nothing to show, so the card
        // backs out through onBackPress.
        if (map == null) {
            onBackPress()
            return
        }
        if (initSection == null || initSection.isEmpty()) {
            onBackPress()
            return
        }

        sectionsMap = SurveyHelper.getSectionsMap(map)
        setViewPager(initSection)
    }

    /**
     * Hides the audio player, app bar and pager and reuses the intro panel with submitted texts;
     * the start button now reads as next.
     */
    fun showSubmittedView() {
        submitted = true
        audioPlayer?.visibility = View.GONE
        appBarLayout?.visibility = View.GONE
        surveyList?.visibility = View.GONE
        startSurveyButton?.text = context.getString(StringResources.kn_next)
        bgTitle?.text = context.getString(StringResources.survey_submitted)
        bgDescription?.text = context.getString(StringResources.survey_submitted_msg)
        rlSurveyBg?.visibility = View.VISIBLE
    }

    /**
     * Calls the overridable onBackPressed hook first, then asks the hosting Activity, if any, to
     * go back.
     */
    open fun onBackPress() {
        this.onBackPressed()
        activity?.onBackPressed()
    }

    /**
     * Empty by default; subclasses may override it to react before the Activity handles back.
     */
    open fun onBackPressed() {
    }

    /**
     * Loads one section: reads its ids and branching fields, works out the default target, then
     * rebuilds the pager with its questions.
     */
    private fun setViewPager(initSection: String) {
        isConditionSelected = false
        // Any exception while hiding the keyboard, such as a context that is not an Activity, is
        // ignored so the section still loads.
        try {
            Config.dismissKeyboard(context as Activity)
        } catch (e: Exception) {
        }

        // A key missing from sectionsMap gives a null section map; the reads below then give nulls
        // and setDefaultSectionId routes to submit.
        currentSectionMap = sectionsMap!![initSection]
        currentSectionId = MapUtils.getStringFromMap(currentSectionMap, "sectionId")
        nextSectionId = MapUtils.getStringFromMap(currentSectionMap, "nextSectionID")
        sectionName = MapUtils.getStringFromMap(currentSectionMap, "sectionName")
        nextSection = MapUtils.getStringFromMap(currentSectionMap, "nextSection")

        // Must follow the reads of nextSection and nextSectionID, which it relies on.
        setDefaultSectionId()

        if (currentSectionMap != null) {
            questionItems = currentSectionMap!!["questions"] as ArrayList<QuestionItem>?
        }
        // Clears the old section's pages before the new adapter is attached.
        surveyList?.removeAllViews()
        setPagerAdapter()
        // Swiping is disabled; pages only advance through onProceedClicked
        surveyList?.setOnTouchListener { _: View?, _: MotionEvent? -> true }
    }

    fun hideStartSuveyView() {
        showSurveyPages()
    }

    /**
     * A URL other than the empty string is loaded with retry; otherwise the placeholder image is
     * shown.
     */
    open fun setThumbnail() {
        val miniThumbnailUrl = mCardData?.let {
            MapAccessors.getString(
                it, "miniThumbnail"
            )
        }
        if (miniThumbnailUrl != "") FrescoImageLoader.loadImageWithRetry(
            thumbnail, miniThumbnailUrl
        ) else FrescoImageLoader.setPlaceholderImage(thumbnail)

    }

    /**
     * The adapter needs an AppCompatActivity context for its fragment manager; with no questions
     * the pager gets a null adapter.
     */
    fun setPagerAdapter() {
        surveyList?.setOnTouchListener { _: View?, _: MotionEvent? -> true }
        surveyList?.offscreenPageLimit = 0
        pagerAdapter = questionItems?.let {
            SurveyPageAdapter(
                (context as AppCompatActivity).supportFragmentManager,
                it,
                this
            )
        }
        surveyList?.adapter = pagerAdapter
    }

    /**
     * Stops audio, then moves to the next page, or on the last page hands the section's answers to
     * collectAnswers, e.g. with 3 questions pages 0 and 1 advance and page 2 submits.
     */
    override fun onProceedClicked(questionItem: QuestionItem) {
        audioPlayer?.stopPlaying()
        val pager = surveyList
        if (pager != null) {
            if (pager.currentItem < questionItems!!.size - 1) pager.currentItem =
                pager.currentItem + 1
            else submitQuestions()
        }
    }

    fun submitQuestions() {
        questionItems?.let { collectAnswers(it) }
    }

    /**
     * Only the first audio entry is used; the player shows when it has a url, with autoplay on
     * unless autoPlayAudio says otherwise, and is hidden when the question has no audio.
     */
    override fun onSurveyQuestionLoaded(questionItem: QuestionItem) {
        if (questionItem.audio != null) {
            val audioMap = questionItem.audio[0] as HashMap<String, Any>
            if (audioMap.containsKey("url")) {
                audioPlayer?.visibility = View.VISIBLE
                audioPlayer?.audioUrl = MapAccessors.getString(audioMap, "url")
                audioPlayer?.isAutoPlay = MapAccessors.getBooleanOrDefault(audioMap, "autoPlayAudio", true)
                audioPlayer?.publish(object : BaseCardView.AudioNarrateCallBack {
                    override fun onAudioStarted() {
                    }

                    override fun onAudioEnded() {
                    }
                })
            }
        } else {
            audioPlayer?.visibility = View.GONE
        }
    }

    /**
     * A chosen option routes by its own key "-id", e.g. id "2" reads "-2"; with no such value the
     * default target is used, and a null item falls back to the default only if no choice was made
     * yet.
     */
    override fun onMcqSelected(mcqItem: HashMap<String, Any>?, id: String?) {
        if (mcqItem != null) {
            // Refreshes defaultSectionId before it is used as the fallback just below.
            resolveNextSection()
            nextSectionId = MapUtils.getStringFromMap(mcqItem, "-$id")
            isConditionSelected = true

            if (nextSectionId == null || nextSectionId!!.isEmpty()) nextSectionId = defaultSectionId
        } else if (!isConditionSelected) nextSectionId = defaultSectionId
    }

    /**
     * Checking an option queues its "-id" target section; unchecking removes one matching entry.
     * Options without a target add nothing.
     */
    override fun onMcqMultiSelected(mcqItem: HashMap<String, Any>?, id: String?, isSelected: Boolean) {
        if (mcqItem != null && id != null) {
            val sectionId = MapUtils.getStringFromMap(
                mcqItem, "-$id"
            )
            if (isSelected) { if (sectionId != null) sectionIdList.add(sectionId) }
            else sectionIdList.remove(sectionId)
        }
    }

    /**
     * Only for sections whose nextSection is "next": the default becomes the section's
     * nextSectionID, or "submit" when that is empty or names no known section.
     */
    fun resolveNextSection() {
        if (nextSection.equals("next", ignoreCase = true)) {
            defaultSectionId = MapUtils.getStringFromMap(currentSectionMap, "nextSectionID")
            if (defaultSectionId == null || defaultSectionId!!.isEmpty()) {
                defaultSectionId = "submit"
                nextSectionId = "submit"
            } else if (sectionsMap!![defaultSectionId] == null) {
                defaultSectionId = "submit"
                nextSectionId = "submit"
            }
        }
    }

    /**
     * Same routing as onMcqSelected, reading the target from the rating's submit map under "-id".
     */
    override fun onRatingSelected(
        submitMap: HashMap<String, Any>?,
        id: String?,
        isSelected: Boolean,
    ) {
        if (submitMap != null) {
            resolveNextSection()
            nextSectionId = MapUtils.getStringFromMap(submitMap, "-$id")
            isConditionSelected = true

            if (nextSectionId == null || nextSectionId!!.isEmpty()) nextSectionId = defaultSectionId
        } else if (!isConditionSelected) nextSectionId = defaultSectionId
    }

    /**
     * Picks the fallback target from nextSection: null or "submit" gives "submit"; "next" uses
     * nextSectionID if it is a known section; any other value is used as a section key if known.
     * Every unknown key falls back to "submit".
     */
    fun setDefaultSectionId() {
        if (nextSection == null) {
            defaultSectionId = "submit"
            nextSectionId = "submit"
        } else if (nextSection.equals("submit", ignoreCase = true)) {
            defaultSectionId = "submit"
            nextSectionId = "submit"
        } else if (nextSection.equals("next", ignoreCase = true)) {
            defaultSectionId = MapUtils.getStringFromMap(currentSectionMap, "nextSectionID")
            // When the key is known, nextSectionId keeps the same nextSectionID value read in
            // setViewPager.
            if (sectionsMap!![defaultSectionId] == null) {
                defaultSectionId = "submit"
                nextSectionId = "submit"
            }
        } else if (sectionsMap!![nextSection] == null) {
            defaultSectionId = "submit"
            nextSectionId = "submit"
        } else {
            defaultSectionId = nextSection
            nextSectionId = defaultSectionId
        }
    }

    /**
     * Returns false at the first question without an answer: trimmed text, option index, at least
     * one multi option, or a rating. titleDescription always passes, and any other type, including
     * a null type, fails.
     */
    fun areAnswersValid(questions: List<QuestionItem>): Boolean {
        for (j in questions.indices) {
            var ans: String? = null
            if (questions[j].type.equals("text", ignoreCase = true)) {
                if (questions[j].userAnswer != null) ans = questions[j].userAnswer.trim { it <= ' ' }
            } else if (questions[j].type.equals(
                    "mcq", ignoreCase = true
                ) || questions[j].type.equals("mcq-image", ignoreCase = true)
            ) ans = questions[j].userOptionIndex
            else if (questions[j].type.equals(
                    "mcq-multi", ignoreCase = true
                )
            ) ans = if (questions[j].userOptions.size > 0) "present" else null
            else if (questions[j].type.equals("rating", ignoreCase = true) || questions[j].type.equals(
                    "nps", ignoreCase = true
                )
            ) ans = questions[j].userRating
            else if (questions[j].type.equals(
                    "titleDescription", ignoreCase = true
                )
            ) ans = "-"

            // Null and empty answers both count as missing, so whitespace-only text fails after
            // trimming.
            if (ans == null || ans.isEmpty()) return false
        }

        return true
    }

    /**
     * Runs the whole-list validation at every index, so at index 0 a missing answer shows the
     * toast and returns before anything is recorded. Otherwise each question adds a SurveyResponse
     * and an answer entry, and the last index calls advanceSection. An empty list records nothing
     * and does not advance.
     */
    fun collectAnswers(questions: List<QuestionItem>) {
        for (j in questions.indices) {
            var ans: String? = null
            var ansType: String? = null
            val subAnsMap: HashMap<String?, Any?> = HashMap<String?, Any?>()

            if (questions[j].type.equals("text", ignoreCase = true)) {
                ansType = "single"
                ans = questions[j].userAnswer
            } else if (questions[j].type.equals(
                    "mcq", ignoreCase = true
                ) || questions[j].type.equals("mcq-image", ignoreCase = true)
            ) {
                ansType = "single"
                // Stored option indices are zero-based; the recorded response is one-based, e.g.
                // "0" becomes "1". An empty index leaves ans null.
                ans = questions[j].userOptionIndex?.takeIf { it.isNotEmpty() }?.let { incrementStringIndex(it) }
                subAnsMap["selectedPosition"] = ans
            } else if (questions[j].type.equals(
                    "mcq-multi", ignoreCase = true
                )
            ) ansType = "multiple"
            else if (questions[j].type.equals("rating", ignoreCase = true) || questions[j].type.equals(
                    "nps", ignoreCase = true
                )
            ) {
                ansType = "single"
                ans = questions[j].userRating
            } else if (questions[j].type != null && questions[j].type == "titleDescription") {
                // Display-only questions record an empty answer so that every question index still
                // has an entry.
                if (!areAnswersValid(questions)) {
                    this.showToast("All fields are mandatory")
                    return
                }
                addSurveyResponse(
                    j, currentSectionId!!, questions[j].type, "", questions[j]
                )
                addAnswerMap(j, "", currentSectionId!!)
                // Advancing only at the last index means the next section loads after every
                // question in this one is recorded.
                if (j == questions.size - 1) advanceSection()
                continue
            }

            // Single answers record the option position or value in the sub map; free text also
            // goes under "value" when present.
            if (ansType != null && ansType == "single" && ans != null && ans.isNotEmpty()) {
                if (!areAnswersValid(questions)) {
                    this.showToast("All fields are mandatory")
                    return
                }
                if (questions[j].userAnswer != null && !questions[j].userAnswer.isEmpty()) subAnsMap["value"] =
                    questions[j].userAnswer
                addSurveyResponse(j, currentSectionId!!, questions[j].type, subAnsMap, questions[j])
                addAnswerMap(j, ans, currentSectionId!!)
                if (j == questions.size - 1) advanceSection()
            } else if (ansType != null && ansType == "multiple" && questions[j].userOptions != null && questions[j].userOptions.isNotEmpty()) {
                if (!areAnswersValid(questions)) {
                    this.showToast("All fields are mandatory")
                    return
                }
                subAnsMap["value"] = questions[j].userAnswers
                addSurveyResponse(j, currentSectionId!!, questions[j].type, subAnsMap, questions[j])
                // Multi-select responses are recorded as one-based indices, e.g. ["0","3"] becomes
                // ["1","4"].
                val temp = incrementOptionIndices(questions[j].userOptions)
                addAnswerMap(j, temp, currentSectionId!!)
                if (j == questions.size - 1) advanceSection()
            } else {
                if (!areAnswersValid(questions)) {
                    this.showToast("All fields are mandatory")
                    return
                }
                if (j == questions.size - 1) advanceSection()
            }
        }
    }

    /**
     * Records one answer entry for analytics; the question index is the position within its
     * section, so the section id tells apart questions with the same index.
     */
    fun addAnswerMap(j: Int, ans: Any, id: String) {
        if (answerMapList != null) {
            val temp = HashMap<String, Any>()
            temp["question"] = j
            temp["response"] = ans
            temp["sectionID"] = id
            answerMapList.add(temp)
        }
    }

    /**
     * A queued multi-select target overrides nextSectionId, taking one entry per call and leaving
     * the rest for later sections. A null or "submit" target ends the survey.
     */
    open fun advanceSection() {
        if (sectionIdList.size > 0) {
            nextSectionId = sectionIdList.remove()
        }
        // Order matters: analytics are sent with the full answer list, then the card is consumed,
        // then the submitted view replaces the pages.
        if (nextSectionId == null || nextSectionId.equals("submit", ignoreCase = true)) {
            sendSurveyAnalytics()
            checkAndConsumeCard()
            showSubmittedView()
        } else setViewPager(nextSectionId!!)
    }

    /**
     * The question id combines section and index, e.g. section "s1" and index 2 give "s1-2".
     */
    fun addSurveyResponse(
        j: Int, currentSectionId: String, type: String, ans: Any, questionItem: QuestionItem,
    ) {
        val surveyResponse = SurveyResponse()
        surveyResponse.setType(type)
        surveyResponse.setResponse(ans)
        surveyResponse.setQuestionId("$currentSectionId-$j")
        surveyResponse.setQuestionText(questionItem.text)
        if (mSurveyResponse != null) mSurveyResponse.add(surveyResponse)
    }

    /**
     * Throws NumberFormatException when the index is not an integer.
     */
    fun incrementStringIndex(index: String): String {
        return (index.toInt() + 1).toString()
    }

    /**
     * Builds a new list and leaves the input unchanged; a non-integer entry throws
     * NumberFormatException.
     */
    fun incrementOptionIndices(index: ArrayList<String>): ArrayList<String> {
        val list = ArrayList<String>()
        for (i in index) {
            val temp = i.toInt()
            list.add((temp + 1).toString())
        }
        return list
    }

    /**
     * Sends the answer entries gathered across all visited sections together with the course,
     * module and session ids kept by the base card.
     */
    fun sendSurveyAnalytics() {
        LMSAnalyticsHelper.Companion.raiseSurveyAnalytics(
            context,
            this.mJourneyId,
            this.mCourseId,
            this.mModuleId,
            mCardData?.let { MapAccessors.getString(it, "key") },
            mLmsShareId,
            mLMSSessionId,
            answerMapList
        )
    }

    /**
     * Swaps the intro panel for the question pages; showStartSurveyView does the reverse.
     */
    open fun showSurveyPages() {
        surveyList?.visibility = View.VISIBLE
        rlSurveyBg?.visibility = View.GONE
    }

    fun showStartSurveyView() {
        surveyList?.visibility = View.GONE
        rlSurveyBg?.visibility = View.VISIBLE
    }

    /**
     * Replaces the intro title set from the card data's title.
     */
    fun setSurveyName(name: String) {
        bgTitle?.text = name
    }

}
