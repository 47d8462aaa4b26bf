/*
 * Reads a module handed over through LMSModulesDataHolder in onCreate, turns its card map into the
 * ordered cards list and shows the first card. showCard swaps one card view into the container and
 * wires it to listener. The listener records consumption in consumedCards, which canGoBack reads
 * to gate both the next button and the card's own check. It also drives showNext, which calls
 * showCompletion after the last card. position and consumedCards are the shared state: position
 * stays -1 until the first showCard, and a key enters consumedCards at most once, so a card's
 * progress is written at most once per activity.
 */
package com.renrirel.knownuggetssdk.lms.activities

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.renrirel.knownuggetssdk.ViewIds
import com.renrirel.knownuggetssdk.LayoutIds
import com.renrirel.knownuggetssdk.activities.BaseActivity
import com.renrirel.knownuggetssdk.lms.analytics.LMSAnalyticsHelper
import com.renrirel.knownuggetssdk.lms.busevents.LmsCourseCompletionEvent
import com.renrirel.knownuggetssdk.lms.busevents.LmsJourneyNextCourseCompletionEvent
import com.renrirel.knownuggetssdk.lms.fbUtils.CardFbHelper
import com.renrirel.knownuggetssdk.lms.views.CourseCompletion.CourseCompletionView
import com.renrirel.knownuggetssdk.lms.views.CourseMainList.LMSCourseFBHelper
import com.renrirel.knownuggetssdk.lms.views.CourseModules.LMSCourseModulesListView
import com.renrirel.knownuggetssdk.lms.views.CourseModules.LMSCourseModulesListView.LMSModulesDataHolder
import com.renrirel.knownuggetssdk.lms.views.coursecards.AudioCardView
import com.renrirel.knownuggetssdk.lms.views.coursecards.BaseCardView
import com.renrirel.knownuggetssdk.lms.views.coursecards.HotspotQuestionCardView
import com.renrirel.knownuggetssdk.lms.views.coursecards.ImageCardView
import com.renrirel.knownuggetssdk.lms.views.coursecards.ScormCardView
import com.renrirel.knownuggetssdk.lms.views.coursecards.SurveyCardView
import com.renrirel.knownuggetssdk.lms.views.coursecards.TextCardView
import com.renrirel.knownuggetssdk.lms.views.coursecards.VideoCardView
import com.renrirel.knownuggetssdk.lms.views.coursecards.VideoOverlayCardView
import com.renrirel.knownuggetssdk.lms.views.coursecards.quizcard.QuizCardView
import org.greenrobot.eventbus.EventBus

/**
 * Plays the cards of one course module, one at a time (LMSCourseModulesListView hands the module
 * over through LMSModulesDataHolder). A card counts as consumed when its view reports it (or, in
 * a completed course, at once); each consumption is written to the user's course progress (under
 * COURSE/SHAREID, or JOURNEY/SHAREID/COURSE in a journey, where the module list and the finished
 * count read it), and moving on from the last card marks the module consumed and shows the
 * completion view.
 */
open class LMSCardBaseActivity : BaseActivity() {
    /**
     * Card maps in display order, each carrying its own "key" entry; position indexes into this
     * list.
     */
    val cards = ArrayList<HashMap<String, Any>>()
    /**
     * Keys of cards the user may move on from: consumed in an earlier session, consumed now, or
     * shown in a completed course.
     */
    val consumedCards = HashSet<String>()
    /**
     * Stays -1 until the first showCard; getOrNull in showCard and the indices check in canGoBack
     * treat -1 as no current card.
     */
    var position = -1
    var courseId: String? = null
    var moduleId: String? = null
    var journeyId: String? = null
    var shareId: String? = null
    var sessionId: String? = null
    /**
     * True when the course is opened completed: every shown card counts as consumed and no card
     * progress is written.
     */
    var isConsumedView = false
    var isLastModule = true
    var journeyNextCourseId: String? = null
    /**
     * Sent back in LmsCourseCompletionEvent when the completion view's next button is pressed with
     * no journey course to open.
     */
    var moduleIndex = -1
    private var analyticsCallback: LMSCourseModulesListView.AnalyticsCallback? = null
    private lateinit var container: FrameLayout
    private lateinit var titleView: TextView
    private lateinit var nextButton: TextView
    private lateinit var previousButton: TextView
    private lateinit var overlay: View

    private val listener = object : BaseCardView.CardConsumptionListener {
        override fun onCardRendered(key: String, card: HashMap<String, Any>, consumptionMap: HashMap<String, Boolean>) {
            // A card already stamped with consumedAt lets the user move on at once, and
            // onCardConsumed later skips it, so its progress is not written a second time.
            if (card["consumedAt"] != null) consumedCards.add(key)
        }

        override fun onCardConsumed(cardKey: String?) {
            // Set.add returns false for a key already held, so each card is written and reported
            // once; in a completed course showCard has already added the key, so nothing is
            // written.
            if (cardKey == null || !consumedCards.add(cardKey)) return
            CardFbHelper.consumeCard(this@LMSCardBaseActivity, progressPath(), moduleId, cardKey)
            LMSAnalyticsHelper.raiseConsumeAnalytics(this@LMSCardBaseActivity, journeyId, courseId, moduleId, cardKey, shareId, sessionId)
            // Subclass hook, reached only after the progress write and the analytics call.
            this@LMSCardBaseActivity.onCardConsumed(cardKey)
        }

        override fun moveToNextCard(autoMove: Boolean) {
            // Neither autoMove nor consumption is checked here, unlike the next button's click
            // handler.
            showNext()
        }

        // The card asks here whether it may be left, under the same rule as the next button.
        override fun isCardConsumed(): Boolean = canGoBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.lms_card_base_activity)
        container = findViewById(ViewIds.flContainer)
        titleView = findViewById(ViewIds.tvPlaylistTitle)
        nextButton = findViewById(ViewIds.ivNext)
        previousButton = findViewById(ViewIds.ivPrevious)
        overlay = findViewById(ViewIds.OtherView)
        // Next does nothing until the current card is in consumedCards or the course is completed;
        // previous stops at the first card.
        nextButton.setOnClickListener { if (canGoBack()) showNext() }
        previousButton.setOnClickListener { if (position > 0) showCard(position - 1) }

        // The holder must be filled before this activity starts; a missing module leaves moduleId
        // null and the card list empty, and the activity then closes below.
        val module = LMSModulesDataHolder.getLMSModulesData()
        courseId = LMSModulesDataHolder.getCourseId()
        journeyId = LMSModulesDataHolder.getJourneyId()
        shareId = LMSModulesDataHolder.getShareId()
        sessionId = LMSModulesDataHolder.getSessionId()
        isConsumedView = LMSModulesDataHolder.getIsConsumedView()
        analyticsCallback = LMSModulesDataHolder.getAnalyticsCallback()
        isLastModule = LMSModulesDataHolder.getIsLastModule()
        journeyNextCourseId = LMSModulesDataHolder.getJourneyNextCourseID()
        moduleIndex = LMSModulesDataHolder.getModuleIndex()
        // The course counts as finished once the progress holds all its modules (or courses); a
        // course opened completed is only reviewed.
        if (!isConsumedView) LMSCourseFBHelper.setListenerForLmsProgressAndUpdateFinishedCount(this, journeyId, courseId,
            LMSModulesDataHolder.getTotalCount(), shareId, LMSModulesDataHolder.getCourseTotalCount(), sessionId)
        moduleId = module?.get("key") as? String
        titleView.text = module?.get("title") as? String ?: ""
        (module?.get("cards") as? HashMap<*, *>)?.let { cardMap ->
            cardMap.entries.filter { it.value is HashMap<*, *> }
                .map { entry ->
                    @Suppress("UNCHECKED_CAST")
                    (entry.value as HashMap<String, Any>).also { it.putIfAbsent("key", entry.key as String) }
                }
                .sortedWith(SortCardComparator<Any>()).reversed()
                .forEach { cards.add(it) }
        }
        // Only entries whose values are maps become cards, a card's own "key" is kept over its map
        // key, and the order is the reverse of SortCardComparator's. An empty module closes at
        // once, with position left at -1 and no card shown.
        if (cards.isEmpty()) finish() else showCard(0)
    }

    /** The view that plays a card of the given type. */
    open fun createCardView(type: String): BaseCardView = when (type) {
        "audio" -> AudioCardView(this)
        "video" -> VideoCardView(this)
        "videoOverlay" -> VideoOverlayCardView(this)
        "image", "banner-image", "image-text", "hotspot" -> ImageCardView(this)
        "quiz" -> QuizCardView(this, journeyId ?: "", courseId ?: "", moduleId ?: "", shareId ?: "", sessionId ?: "")
        "hotspot-question" -> HotspotQuestionCardView(this)
        "survey" -> SurveyCardView(this)
        "scorm", "scorm-lms" -> ScormCardView(this)
        else -> TextCardView(this)
    }

    /** The progress key the readers use: COURSE/SHAREID, or JOURNEY/SHAREID/COURSE in a journey. */
    fun progressPath(): String =
        if (journeyId.isNullOrEmpty()) "$courseId/$shareId" else "$journeyId/$shareId/$courseId"

    fun showCard(index: Int) {
        // Read before position changes: on the first call position is -1, so prevCardId is null;
        // moving from the second card to the third sends the second card's key.
        val prevCardId = cards.getOrNull(position)?.get("key") as? String
        position = index
        val card = cards[index]
        LMSAnalyticsHelper.raiseCardAnalytics(this, journeyId, courseId, moduleId, shareId, sessionId, card["key"] as String, prevCardId)
        // Marking the card up front in a completed course unlocks next and makes onCardConsumed
        // skip the progress write.
        if (isConsumedView) consumedCards.add(card["key"] as String)
        val view = createCardView(card["type"] as? String ?: "")
        // The listener and ids are in place before setCardData runs, so any report the card makes
        // while loading reaches this activity.
        view.setCardConsumptionListener(listener)
        view.setIds(courseId, journeyId, moduleId, shareId, sessionId)
        // Only one card view is in the container at a time.
        container.removeAllViews()
        container.addView(view)
        view.setCardData(card)
        previousButton.visibility = if (index > 0) View.VISIBLE else View.INVISIBLE
        // An overlay turned on by one card does not carry over to the next card.
        setOverlayVisible(false)
    }

    fun showNext() {
        // With 3 cards, positions 0 and 1 move on; at position 2 the module is completed instead.
        if (position < cards.size - 1) {
            showCard(position + 1)
        } else {
            // Marks the module consumed under the same progress path as its cards.
            CardFbHelper.consumeModule(this, progressPath(), moduleId)
            LMSAnalyticsHelper.raiseModuleConsumeAnalytics(this, journeyId, courseId, moduleId, shareId, sessionId)
            analyticsCallback?.raiseCallbackAnalytics()
            showCompletion()
        }
    }

    /** The lesson's (or, after the last lesson, the course's) completion view in place of the cards. */
    fun showCompletion() {
        val completion = CourseCompletionView(this)
        completion.setIsLastModule(isLastModule)
        // The journey variant is given the next course id to offer, which may be null.
        completion.setViewForJourney(!journeyId.isNullOrEmpty(), journeyNextCourseId)
        completion.setCourseCompletionListener(object : BaseCardView.CourseConsumptionViewListener {
            override fun onNextCourseButtonClicked(courseToBeConsumedId: String?) {
                // The journey opens its next course; otherwise the module list opens the next lesson.
                EventBus.getDefault().post(courseToBeConsumedId?.let { LmsJourneyNextCourseCompletionEvent(it) }
                    ?: LmsCourseCompletionEvent(moduleIndex))
                finish()
            }

            // Closes the activity whatever the flag says.
            override fun onReturnToCourseClicked(finish: Boolean) {
                finish()
            }
        })
        container.removeAllViews()
        container.addView(completion)
        // Card navigation stays hidden from here on; the completion view's own buttons end the
        // activity.
        nextButton.visibility = View.GONE
        previousButton.visibility = View.GONE
    }

    /** The user may leave the current card once it is consumed. */
    fun canGoBack(): Boolean =
        isConsumedView || (position in cards.indices && consumedCards.contains(cards[position]["key"]))

    /**
     * Empty by default; override it to react after a card's first consumption.
     */
    open fun onCardConsumed(cardId: String) {
    }

    fun setOverlayVisible(visible: Boolean) {
        overlay.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
