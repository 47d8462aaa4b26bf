/*
 * Runs a multi-question quiz card inside the course player and scores it. setCardData reads the
 * question list from the card payload and sizes a parallel responses list. Outside overlay mode it
 * also loads the stored attempt count and score, then showInstructionsOrQuiz picks the result
 * screen, the instruction screen or playQuiz. showQuestion dispatches on each question's "type" to
 * a builder view whose listeners keep per-question answers in maps keyed by currentQuestion.
 * handleNextClick turns those answers into a response through respond and advances; one step past
 * the last question score runs calculateScore, recordAttempt and showResult. In overlay mode the
 * same builders are rerun with isRetake true, so they show feedback instead of saving anything.
 */
package com.renrirel.knownuggetssdk.lms.views.coursecards.quizcard

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.net.Uri
import android.os.CountDownTimer
import android.os.Handler
import android.util.AttributeSet
import android.util.Log
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.renrirel.knownuggetssdk.ColorResources
import com.renrirel.knownuggetssdk.DrawableResourceIds
import com.renrirel.knownuggetssdk.LayoutIds
import com.renrirel.knownuggetssdk.StringResources
import com.renrirel.knownuggetssdk.ViewIds
import com.renrirel.knownuggetssdk.lms.analytics.LMSAnalyticsHelper
import com.renrirel.knownuggetssdk.lms.views.coursecards.BaseCardView
import com.renrirel.knownuggetssdk.lms.views.coursecards.DragDropCardView
import com.renrirel.knownuggetssdk.lms.views.coursecards.HotspotCardView
import com.renrirel.knownuggetssdk.lms.views.coursecards.MatchTheFollowingCardView
import com.renrirel.knownuggetssdk.lms.views.coursecards.MultiChoiceCardView
import com.renrirel.knownuggetssdk.lms.views.coursecards.model.AnswerType
import com.renrirel.knownuggetssdk.lms.views.coursecards.model.Coordinates
import com.renrirel.knownuggetssdk.lms.views.coursecards.model.QuizDragNMatchModel
import com.renrirel.knownuggetssdk.lms.views.coursecards.model.QuizMultiTypeModel
import com.renrirel.knownuggetssdk.lms.views.customviews.CustomToast
import com.renrirel.knownuggetssdk.lms.views.customviews.LockedScrollView
import com.renrirel.knownuggetssdk.modelClasses.lmsCallback.LMSCourseAnalytics
import com.renrirel.knownuggetssdk.modelClasses.lmsCallback.QuizCardInfo
import com.renrirel.knownuggetssdk.utils.FrescoImageLoader

import app.map.MapAccessors

/**
 * mCardData, mCardConsumptionListener, mNextPrevButtonListener, mIsCompletedView, cvAudioPlayView
 * and showToast are not declared in this class. Every view field stays null until initView has
 * inflated the layout and bindViews has looked the views up, and every constructor calls initView.
 */
class QuizCardView : BaseCardView {
    /**
     * When true, respond keeps answers only in memory, the Next button first reveals feedback and
     * then closes the Activity, and setCardData plays at once. setCardData branches on this flag,
     * so setIsOverlay must be called before it.
     */
    private var isOverlay: Boolean = false

    private var quizLayout: ConstraintLayout? = null

    /**
     * Question maps taken from the payload's "questions" list. The keys read here are type, text,
     * options, answer, scored, imageURL, hotspotUrl, timeInSec, isLimit, audio and autoPlayAudio.
     */
    private var questions: ArrayList<HashMap<String, Any>>? = null
    /**
     * Index of the shown question and the key into every per-question map and into responses. It
     * can reach questions.size, which showQuestion treats as the end of the quiz and answers by
     * scoring.
     */
    private var currentQuestion: Int = 0
    private var questionText: TextView? = null
    /**
     * A one-element flag. Index 0 becomes true when an image option is tapped, and onClick then
     * ignores Back and (outside overlay) Next until the next builder resets the array to false.
     */
    private var answerSelected: BooleanArray? = null
    /**
     * Question index mapped to the 1-based id of the chosen image tile, used to re-highlight the
     * tile on revisit. resetQuiz leaves it alone; onRetryClicked clears it.
     */
    private val selectedOptions: HashMap<Int, String> = HashMap()
    /**
     * Gains one entry for each respond call, so answering a question again after going back adds a
     * second entry rather than replacing the first.
     */
    private val responseLog: ArrayList<HashMap<String, Any?>> = ArrayList()
    /**
     * Latest answer per question index. Its size is the answered-question count reported to
     * analytics while the quiz is incomplete.
     */
    private val responseMap: HashMap<Int, Any?> = HashMap()
    private var options: ArrayList<String>? = null
    /**
     * Same length as questions and prefilled with Int 0 by setCardData. A slot that was never
     * answered is therefore none of String, null, list or map, and calculateScore counts it
     * neither as scored nor as correct.
     */
    private var responses: ArrayList<Any?>? = null
    private var optionsContainer: LinearLayout? = null
    private var gridContainer: GridLayout? = null
    /**
     * Loaded from the stored "attempted" value and increased by one in recordAttempt each time a
     * run is scored.
     */
    private var attemptCount: Long = 0
    /**
     * The attempt count as loaded, so analytics can report only this session's attempts as the
     * difference.
     */
    private var previousAttempts: Long = 0
    /**
     * The stored score numerator, or obtainedScore once showResult marks the quiz completed with a
     * non-zero score. Analytics reports it when isCompleted is true.
     */
    private var correctAnswers: Int = 0
    private var isCompleted = false
    /**
     * The card's "attempts" value. Zero means recordAttempt consumes the card only on a pass,
     * never on running out of attempts.
     */
    private var maxAttempts: Long = 0
    /**
     * A count of correct answers, not a percentage: obtainedScore 3 against passMark 3 passes.
     */
    private var passMark: Long = 0
    private var dividerView: View? = null

    private var obtainedScore: Int = 0

    /**
     * Divides passMark by the question count and multiplies by 100, all in Long arithmetic.
     * getTotalQuizQuestionsSize returns -1 when no questions are loaded.
     */
    private fun getPassPercent(): Long {
        val size = getTotalQuizQuestionsSize().toLong()
        return (passMark / size) * 100
    }

    private var backButtonLayout: RelativeLayout? = null
    private var nextButton: TextView? = null
    private var hotspotClearButton: TextView? = null

    private var scrollView: LockedScrollView? = null
    private var timerLayout: RelativeLayout? = null
    private var totalQuizText: TextView? = null
    private var timerText: TextView? = null
    private var timerProgress: ProgressBar? = null
    private var instructionView: QuizInstructionView? = null
    private var countDownTimer: MyCountDownTimer? = null
    private var questionNoText: TextView? = null
    private var selectedImageView: SimpleDraweeView? = null
    private var resultView: QuizResultView? = null
    private var thumbnailView: SimpleDraweeView? = null
    private var chapterId = ""
    private var courseId = ""
    private var moduleId = ""
    private var unitId = ""
    private var nuggetId = ""

    /**
     * The last zoom and pan reported by the hotspot view. getHotspotResponse uses them to map
     * marker positions back to unzoomed image coordinates.
     */
    private var zoomScale: Double = 1.0
    private var offsetX: Double = 0.0
    private var offsetY: Double = 0.0

    /**
     * Multiple-choice option models per question index. The multi-choice builder fills this map,
     * and getSelectedSingleId and getSelectedMultiIds read it back.
     */
    private val multiTypeAnswers = HashMap<Int, List<QuizMultiTypeModel>>()
    /**
     * Destination slot models per question index for both match and drag-and-drop questions. Each
     * builder restores from this map on revisit, and its listener overwrites the entry after every
     * move.
     */
    private val dragNMatchAnswers = HashMap<Int, List<QuizDragNMatchModel>>()
    /**
     * Markers placed on each hotspot question, stored on every update so a revisit or the overlay
     * retake can restore them.
     */
    private val hotspotCoordinates = HashMap<Int, List<Coordinates>>()

    /**
     * Returns a new instance on each call, so every question view gets its own full-size params.
     */
    private fun getLayoutParam(): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * Handler() with no Looper argument binds to the Looper of the thread that creates the view.
     * The one-second auto-advance is posted here.
     */
    private val handler = Handler()
    /**
     * A single Runnable instance, so removeCallbacks in respond and onClick can cancel an advance
     * that is still pending.
     */
    private val nextRunnable = Runnable { this.runNextQuestion() }

    private fun runNextQuestion() {
        nextQuestion()
    }

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    /**
     * These ids build the storage key and are passed to analytics. The other constructors leave
     * courseId empty, so the shorter chapter/unit key is used.
     */
    constructor(context: Context, courseId: String, chapterId: String, moduleId: String, unitId: String, nuggetId: String) : super(context) {
        this.courseId = courseId
        this.chapterId = chapterId
        this.moduleId = moduleId
        this.unitId = unitId
        this.nuggetId = nuggetId
        Log.d("courseIDs", "j: $courseId c: $chapterId m: $moduleId")
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        initView(context, attrs)
    }

    /**
     * Casts context to Activity and throws ClassCastException when the view lives in any other
     * context. Returns the display width in pixels.
     */
    private fun getScreenWidth(): Int {
        val display: Display = (context as Activity).windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        return size.x
    }

    /**
     * Returns -1 rather than 0 when setCardData found no question list.
     */
    private fun getTotalQuizQuestionsSize(): Int {
        if (questions != null) {
            return questions!!.size
        }
        return -1
    }

    /**
     * A missing or non-String "imageURL" counts as empty and hides the thumbnail, so a question
     * without an image does not keep the previous question's picture.
     */
    private fun setQuestionImage(questionMap: HashMap<String, Any>?) {
        var imageURL = ""
        if (questionMap != null) {
            imageURL = questionMap["imageURL"] as? String ?: ""
        }
        if (imageURL.isNotEmpty()) {
            setThumbnail(imageURL)
        } else {
            thumbnailView?.visibility = GONE
        }
    }

    /**
     * Builds a QuizCardInfo snapshot and stores it in the LMSCourseAnalytics singleton's quizCards
     * list. It adds a new entry, or replaces the one that indexOf matches, so repeated detaches
     * update rather than duplicate.
     */
    private fun setQuizDataInAnalyticsCallback(mCardData: HashMap<String, Any>?) {
        val quizCardInfo = QuizCardInfo()
        // Counts correct answers from the responses recorded so far; the first element of the pair
        // is the correct count.
        val scoreData = calculateScore(0, 0)
        quizCardInfo.cardId = mCardData?.let {
            MapAccessors.getStringOrDefault(
                it,
                "id", ""
            )
        }
        quizCardInfo.cardName =
            mCardData?.let { MapAccessors.getStringOrDefault(it, "title", "") }
        quizCardInfo.noOfQuestion = getTotalQuizQuestionsSize()
        // Only attempts made since the card was loaded are reported. For example, 2 stored
        // attempts followed by one scored run now gives 3 - 2 = 1.
        quizCardInfo.noOfAttemptsMade = attemptCount.toInt() - previousAttempts.toInt()
        // While the quiz is incomplete, progress is recomputed from the live responses. After
        // completion, the saved correct count is used and every question counts as answered.
        if (!isCompleted) {
            quizCardInfo.noOfCorrectAnswer = scoreData.first
            quizCardInfo.noOfQuestionAnswered = responseMap.size
        } else {
            quizCardInfo.noOfCorrectAnswer = correctAnswers
            quizCardInfo.noOfQuestionAnswered = questions?.size ?: 0
        }
        // A missing "passPercent" becomes -1. The only caller passes a non-null map, and the !!
        // would throw on null.
        quizCardInfo.passingThresholdPercentage =
            mCardData?.let { MapAccessors.getLongOrDefault(it, "passPercent", -1) }
                ?.toInt()!!
        // Pass means the correct count reaches passMark. For example, 3 correct against passMark 3
        // is "pass", and 2 is "fail".
        val pass = if (isCompleted) correctAnswers >= passMark else {
            scoreData.first >= passMark
        }
        // "not started" is checked first, so an unfinished quiz with no answers is not reported as
        // "fail" even when passMark is 0.
        if (quizCardInfo.noOfQuestionAnswered <= 0 && !isCompleted) {
            quizCardInfo.quizStatus = "not started"
        } else if (pass) {
            quizCardInfo.quizStatus = "pass"
        } else {
            quizCardInfo.quizStatus = "fail"
        }

        val lmsCourseAnalytics: LMSCourseAnalytics = LMSCourseAnalytics.getInstance()
        val quizCards = lmsCourseAnalytics.quizCards
        // A null or empty list is replaced with a fresh one-element list.
        if (quizCards != null && quizCards.isNotEmpty()) {
            if (!quizCards.contains(quizCardInfo)) {
                quizCards.add(quizCardInfo)
                lmsCourseAnalytics.quizCards = quizCards
            } else {
                val index = quizCards.indexOf(quizCardInfo)
                quizCards[index] = quizCardInfo
                lmsCourseAnalytics.quizCards = quizCards
            }
        } else {
            val mlist: ArrayList<QuizCardInfo> = ArrayList()
            mlist.add(quizCardInfo)
            lmsCourseAnalytics.quizCards = mlist
        }
    }

    /**
     * Needs an Activity context for the overlay toast that shows whether the answer was correct.
     */
    private fun setResultText(result: Boolean) {
        val cus = CustomToast(context as Activity)
        cus.buildOverlayResultToast(result)
    }

    /**
     * Shows the audio player when the question has an "audio" map with a "url", and wires the
     * timer to start once playback starts. The returned autoplay flag is read whenever "audio"
     * exists, even without a URL, and showQuestion skips its own timer start when it is true.
     */
    fun setupAudio(map: HashMap<String, Any>, isTimer: Boolean): Boolean {
        var autoPlayAudio = false
        if (map.containsKey("audio")) {
            autoPlayAudio =
                MapAccessors.getBooleanOrDefault(map, "autoPlayAudio", false)
            // Unchecked cast: the "audio" map is expected to hold String values.
            val audioObj = MapAccessors.getMap(map, "audio") as HashMap<String, String>
            val audioUrl = audioObj["url"]
            if (audioUrl != null) {
                cvAudioPlayView?.visibility = VISIBLE
                cvAudioPlayView?.audioUrl = audioUrl
                cvAudioPlayView?.isAutoPlay = autoPlayAudio
                // In overlay mode the player is moved next to the question text.
                if (isOverlay) {
                    updateAudioConstraints()
                }
                // With a timed card, the countdown for this question starts at the moment audio
                // playback begins, not when the question is drawn.
                cvAudioPlayView?.publish(object : AudioNarrateCallBack {
                    override fun onAudioStarted() {
                        startTimerIfConfigured(map, isTimer)
                    }

                    override fun onAudioEnded() {
                    }
                })
            }
        }
        return autoPlayAudio
    }

    /**
     * Increments the attempt count and stores it together with a "score/total" string. For
     * example, obtainedScore 3 with 5 questions is stored as "3/5", the same shape setCardData
     * splits on "/". The questions argument must be non-null because of questions!!.
     */
    fun recordAttempt(questions: ArrayList<HashMap<String, Any>>?) {
        attemptCount++
        val cardKey: String = mCardData?.get("key") as? String ?: ""
        // courseId is set only by the id constructor. When it is empty, the shorter chapter/unit
        // key is used. respond and setCardData build the same key, so all three must stay in step.
        val key: String = if (courseId.isNotEmpty()) {
            "$courseId/$unitId/$chapterId"
        } else {
            "$chapterId/$unitId"
        }
        QuizFbHelper.setAttempted(
            context,
            key,
            moduleId,
            cardKey,
            attemptCount,
            "$obtainedScore/" + questions!!.size
        )
        // With unlimited attempts (maxAttempts 0), the card is consumed only on a pass. With a
        // limit, it is consumed on a pass or on the last allowed attempt; for example, with
        // maxAttempts 3 a failing third attempt still consumes the card.
        if (maxAttempts == 0L) {
            if (obtainedScore >= passMark.toInt()) {
                checkAndConsumeCard()
            }
        } else if (obtainedScore >= passMark.toInt()) {
            checkAndConsumeCard()
        } else if (attemptCount == maxAttempts) {
            checkAndConsumeCard()
        }
    }

    /**
     * timeInSec must be stored as a Long: as? Long yields null for any other number type, and no
     * timer then starts.
     */
    fun startTimerIfConfigured(firstQuestion: HashMap<String, Any>?, isTimer: Boolean) {
        val timeInSec = firstQuestion?.get("timeInSec") as? Long
        if (timeInSec != null) {
            if (isTimer) {
                startCountdown(timeInSec)
            }
        }
    }

    /**
     * The answer is correct only when no marker is typed WRONG, so an empty marker list also
     * reports correct.
     */
    fun showHotspotResult(answerList: List<Coordinates>) {
        val wrongAnswer =
            answerList.filter { it.answerType == AnswerType.WRONG }
        val result = wrongAnswer.isEmpty()
        setResultText(result)
    }

    /**
     * isRetake true is the overlay feedback pass. It validates the markers, turns Next into Close
     * and shows the result toast instead of accepting new input.
     */
    fun showHotspotQuestion(isRetake: Boolean) {
        // Reset so Back and Next are not blocked by an earlier image selection.
        answerSelected = booleanArrayOf(false)
        clearOptions()
        nextButton?.visibility = VISIBLE
        setNextEnabled(false)
        val hotspotCardView = HotspotCardView(context)
        hotspotCardView.layoutParams = getLayoutParam()
        val questionMap: HashMap<String, Any>? = questions?.get(currentQuestion)
        hotspotCardView.isValidate = isRetake
        if (questionMap != null) {
            val url = questionMap["hotspotUrl"]
            if (url != null && url is String) {
                hotspotCardView.setImage(url)
            }
        }
        if (questionMap != null) {
            val options = questionMap["options"]
            if (options != null && options is ArrayList<*>) {
                hotspotCardView.createQuizHotSpotTypeModelList(options)
            }
        }
        // On a revisit the saved markers are put back and Next is enabled at once, since the
        // question already has an answer.
        val existingAnswers = hotspotCoordinates[currentQuestion]
        if (existingAnswers != null) {
            setNextEnabled(true)
            if (isRetake) {
                nextButton?.text = context.getString(StringResources.close)
                showHotspotResult(existingAnswers)
            } else {
                hotspotCardView.setMarkerOptions(existingAnswers)
            }
        }
        // Clearing hands the view an empty marker list.
        hotspotClearButton?.setOnClickListener {
            hotspotCardView.setMarkerOptions(ArrayList())
        }
        hotspotCardView.updateListener = (object : HotspotCardView.UpdateListener {
            // Stored so getHotspotResponse can undo the zoom when converting marker positions.
            override fun onScaledValue(scale: Double, x: Double, y: Double) {
                zoomScale = scale
                offsetX = x
                offsetY = y
            }

            // Saves the marker list on every change and lets the view's flag decide whether Next
            // is enabled.
            override fun onUpdate(flag: Boolean, destinationList: List<Coordinates>) {
                setNextEnabled(flag)
                hotspotCoordinates[currentQuestion] = destinationList
                // Outside overlay and retake, the clear button appears once there is at least one
                // marker and hides otherwise. In retake it is always hidden and Next stays on as
                // Close. In overlay without retake the button is left as it was.
                when {
                    !isRetake && !isOverlay && destinationList.isNotEmpty() -> {
                        hotspotClearButton?.visibility = VISIBLE
                    }
                    isRetake || !isOverlay -> if (isRetake) {
                        hotspotClearButton?.visibility = GONE
                        setNextEnabled(true)
                    } else {
                        hotspotClearButton?.visibility = GONE
                    }
                }
            }
        })
        optionsContainer?.addView(hotspotCardView)
        // In retake Next must stay enabled, because it now acts as Close.
        if (isRetake) setNextEnabled(true)
    }

    /**
     * Order-insensitive comparison of two answer lists. Both null counts as equal, and sizes must
     * match. Sorted copies are compared so the callers' lists keep their order: ["3","1"] against
     * ["1","3"] is true, while ["1","1"] against ["1","2"] is false.
     */
    fun isSameAnswer(
        answers: java.util.ArrayList<String>?,
        correctAnswers: java.util.ArrayList<String>?
    ): Boolean {
        if (answers == null && correctAnswers == null) {
            return true
        }
        if (answers == null || correctAnswers == null) {
            return false
        }
        if (answers.size != correctAnswers.size) {
            return false
        }
        val listAns = java.util.ArrayList(answers)
        val listCorrect = java.util.ArrayList(correctAnswers)
        listAns.sort()
        listCorrect.sort()
        return listAns == listCorrect
    }

    /**
     * Correct when every destination id equals the source id placed on it. An empty map is true,
     * which is why calculateScore also compares sizes.
     */
    fun isMatchCorrect(answerMap: HashMap<String, String>): Boolean {
        for ((key, value) in answerMap) {
            if (key != value) {
                return false
            }
        }
        return true
    }

    /**
     * Empties both the list container and the image grid so the next question view starts clean.
     */
    fun clearOptions() {
        optionsContainer?.removeAllViews()
        gridContainer?.removeAllViews()
    }

    /**
     * Builds the match-the-following view for the current question and restores earlier pairs. In
     * retake it shows the result toast and relabels Next as Close.
     */
    fun showMatchQuestion(isRetake: Boolean) {
        answerSelected = booleanArrayOf(false)
        clearOptions()
        nextButton?.visibility = VISIBLE
        setNextEnabled(false)
        val matchTheFollowingCardView = MatchTheFollowingCardView(context)
        matchTheFollowingCardView.layoutParams = getLayoutParam()
        val questionMap: HashMap<String, Any>? = questions?.get(currentQuestion)
        matchTheFollowingCardView.isValidate = isRetake
        if (questionMap != null) {
            val options = questionMap["options"]
            // "options" must be a map of String to String; any other shape leaves the view without
            // a model.
            if (options != null && options is HashMap<*, *>) {
                matchTheFollowingCardView.generateQuizMatchModel(options as HashMap<String, String>)
            }
        }
        // Restored pairs replace the view's destination list before it is rebuilt, and Next is
        // enabled because the question already has an answer.
        val existingAnswers = dragNMatchAnswers[currentQuestion]
        if (existingAnswers != null) {
            matchTheFollowingCardView.optionDestinationList.clear()
            matchTheFollowingCardView.optionDestinationList.addAll(existingAnswers)
            matchTheFollowingCardView.generateQuizMatchModelExisting()
            setNextEnabled(true)
        }
        if (isRetake) {
            nextButton?.text = context.getString(StringResources.close)
            val optionDestinationList: MutableList<QuizDragNMatchModel> =
                matchTheFollowingCardView.optionDestinationList
            showMatchResult(optionDestinationList)
        }
        scrollView?.setScrollingEnabled(false)
        matchTheFollowingCardView.build()
        // The listener is attached after build, so restoring earlier pairs does not write back
        // into dragNMatchAnswers.
        matchTheFollowingCardView.updateListener = object : MatchTheFollowingCardView.UpdateListener {
            override fun onItemUpdated(
                destinationList: List<QuizDragNMatchModel>,
                flag: Boolean
            ) {
                dragNMatchAnswers[currentQuestion] = destinationList
                setNextEnabled(flag)
            }

            override fun onTouch(touched: Boolean) {
            }
        }
        optionsContainer?.addView(matchTheFollowingCardView)
    }

    /**
     * Renders single- or multi-select text options. Nothing is drawn when options is null or
     * empty, in which case Next stays hidden from playQuiz. Multi-select always shows Next.
     * Single-select hides it unless in retake, where it is relabelled Close.
     */
    fun showMultiChoice(isRetake: Boolean, type: MultiChoiceCardView.QuestionType) {
        if (options != null && options!!.size > 0) {
            answerSelected = booleanArrayOf(false)
            clearOptions()
            when (type) {
                MultiChoiceCardView.QuestionType.MULTI_SELECT -> nextButton?.visibility = VISIBLE
                else -> if (isRetake) {
                    nextButton?.text = context.getString(StringResources.close)
                } else {
                    nextButton?.visibility = INVISIBLE
                }
            }
            setNextEnabled(false)
            // isLimit defaults to false. "answer" is a comma-separated list of option ids that
            // splitString turns into an array.
            val isLimited = questions!![currentQuestion]["isLimit"] as Boolean? ?: false
            val answerText = questions!![currentQuestion]["answer"] as String?
            val answers: Array<String>? = answerText?.let { splitString(it) }
            val multiChoiceCardView = MultiChoiceCardView(context)
            multiChoiceCardView.layoutParams = getLayoutParam()
            multiChoiceCardView.mListOptions = options!!
            multiChoiceCardView.isValidate = isRetake
            multiChoiceCardView.answerList = answers
            // Previously chosen models are handed back to the view before it generates its list.
            // If any of them is selected, Next is shown and enabled.
            val existingAnswers = multiTypeAnswers[currentQuestion]
            if (existingAnswers != null) {
                multiChoiceCardView.mListQuizMultiTypeModel.addAll(existingAnswers)
                val isDisable = existingAnswers.any { it.isSelected }
                if (isDisable) {
                    nextButton?.visibility = VISIBLE
                    setNextEnabled(true)
                }
            }
            // The freshly generated models replace the stored list. The buildView callback never
            // writes this map, so getSelectedSingleId and getSelectedMultiIds read isSelected from
            // these same model objects.
            val mCQTypeModels = multiChoiceCardView.generateQuizMultiTypeModel()
            multiTypeAnswers.remove(currentQuestion)
            multiTypeAnswers[currentQuestion] = mCQTypeModels
            if (answers != null && isRetake) {
                showMultiResult(mCQTypeModels, answers)
            }
            // A non-empty selection enables Next. For single-select outside overlay, it also
            // submits at once through handleNextClick, whose "mcq" branch schedules the advance.
            // An empty selection disables Next except in retake.
            multiChoiceCardView.buildView(type, isLimited) {
                if (it.isNotEmpty()) {
                    setNextEnabled(true)
                    if (type != MultiChoiceCardView.QuestionType.MULTI_SELECT && !isOverlay) {
                        handleNextClick()
                    }
                } else {
                    if (isRetake) setNextEnabled(true) else setNextEnabled(false)
                }
            }
            optionsContainer?.addView(multiChoiceCardView)
        }
    }

    /**
     * Builds the drag-and-drop view for the current question. Restoring, retake feedback and the
     * Close label work the same way as in showMatchQuestion.
     */
    fun showDragDropQuestion(isRetake: Boolean) {
        answerSelected = booleanArrayOf(false)
        clearOptions()
        nextButton?.visibility = VISIBLE
        setNextEnabled(false)
        val dragDropCardView = DragDropCardView(context)
        dragDropCardView.layoutParams = getLayoutParam()
        val questionMap: HashMap<String, Any>? = questions?.get(currentQuestion)
        if (questionMap != null) {
            val options = questionMap["options"]
            if (options != null && options is HashMap<*, *>) {
                dragDropCardView.generateQuizDragNDropModel(options as HashMap<String, String>)
            }
        }
        dragDropCardView.isValidate = isRetake
        val existingAnswers = dragNMatchAnswers[currentQuestion]
        if (existingAnswers != null) {
            dragDropCardView.optionDestinationList.clear()
            dragDropCardView.optionDestinationList.addAll(existingAnswers)
            dragDropCardView.generateQuizDragNDropModelExisting()
            setNextEnabled(true)
        }
        if (isRetake) {
            nextButton?.text = context.getString(StringResources.close)
            val optionDestinationList: MutableList<QuizDragNMatchModel> =
                dragDropCardView.optionDestinationList
            showMatchResult(optionDestinationList)
        }
        dragDropCardView.build()
        // Next is enabled once at least one slot holds a source item; the slots do not all have to
        // be filled.
        dragDropCardView.updateListener = object : DragDropCardView.UpdateListener {
            override fun onItemUpdated(destinationList: ArrayList<QuizDragNMatchModel>) {
                dragNMatchAnswers[currentQuestion] = destinationList
                val filteredList = destinationList.filter {
                    it.sourceValue != null
                }
                setNextEnabled(filteredList.isNotEmpty())
            }
        }
        optionsContainer?.addView(dragDropCardView)
    }

    /**
     * Lays out image options as square tiles in the grid. Each side is half the screen width minus
     * 60 px, so a 1080 px wide screen gives 480 px tiles. Tile ids are index + 1, so they match
     * 1-based answer strings such as "2".
     */
    fun showImageOptions() {
        if (options != null) {
            answerSelected = booleanArrayOf(false)
            val params = RelativeLayout.LayoutParams(
                getScreenWidth() / 2 - 60,
                getScreenWidth() / 2 - 60
            )
            params.setMargins(12, 15, 5, 5)
            setNextEnabled(false)
            gridContainer!!.visibility = VISIBLE
            optionsContainer?.removeAllViews()
            gridContainer?.removeAllViews()
            var selectedView: SimpleDraweeView? = null
            for (index in options!!.indices) {
                val imageRequest = ImageRequestBuilder.newBuilderWithSource(
                    Uri.parse(
                        options!![index]
                    )
                )
                    .setProgressiveRenderingEnabled(true).build()
                val sdvOption = SimpleDraweeView(context)
                sdvOption.hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                sdvOption.hierarchy
                    .setPlaceholderImage(DrawableResourceIds.placeholderpattern)
                sdvOption.setPadding(10, 10, 10, 10)
                sdvOption.setImageRequest(imageRequest)
                val optionId = index + 1
                sdvOption.id = optionId
                sdvOption.layoutParams = params
                sdvOption.isSelected = false
                sdvOption.background =
                    context.resources.getDrawable(DrawableResourceIds.lms_quiz_image_bg_selector)
                // selectedOptions holds the 1-based id, so 1 is subtracted before comparing with
                // the 0-based index. A non-numeric value raises NumberFormatException, which is
                // caught, and no tile is preselected.
                if (selectedOptions.size > 0) {
                    try {
                        val selIndex = selectedOptions[currentQuestion]?.toInt()?.minus(1)
                        if (selIndex != null && selIndex == index) {
                            sdvOption.isSelected = true
                            nextButton?.visibility = VISIBLE
                            nextButton?.isClickable = true
                            setNextEnabled(true)
                            selectedView = sdvOption
                        }
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
                // Remembers the restored tile so the next tap can unselect it.
                if (selectedView != null) {
                    selectedImageView = selectedView
                }
                // Tapping an image selects it as the answer to the current question
                sdvOption.setOnClickListener {
                    // Marks an image answer as pending. onClick then ignores Back and, outside
                    // overlay, Next until the delayed advance scheduled by respond rebuilds the
                    // question.
                    answerSelected!![0] = true
                    selectedImageView?.isSelected = false
                    sdvOption.isSelected = true
                    if (!isOverlay) {
                        // Outside overlay one tap is final: every tile stops taking clicks.
                        disableOptionClicks()
                    }
                    selectedImageView = sdvOption
                    selectedOptions[currentQuestion] = optionId.toString()
                    // A String answer makes respond save the answer and schedule the move to the
                    // next question after one second.
                    respond(optionId.toString(), false)
                    setNextEnabled(true)
                }
                gridContainer!!.addView(sdvOption)
            }
        }
    }

    /**
     * Sets both enabled and clickable, so the button also looks disabled.
     */
    fun setNextEnabled(enable: Boolean) {
        nextButton?.isEnabled = enable
        nextButton?.isClickable = enable
    }

    /**
     * Stops clicks on QuizTextOptionView children and image tiles so an answer cannot change while
     * the advance is pending. Next stays clickable only in overlay mode, and Back is blocked.
     * gridContainer must already be bound, because it is dereferenced with !!.
     */
    fun disableOptionClicks() {
        if (optionsContainer != null) {
            for (index in 0 until optionsContainer!!.childCount) {
                if (optionsContainer!!.getChildAt(index) is QuizTextOptionView) {
                    (optionsContainer!!.getChildAt(index) as QuizTextOptionView).isClickable = false
                }
            }
        }
        for (index in 0 until gridContainer!!.childCount) {
            if (gridContainer!!.getChildAt(index) is SimpleDraweeView) {
                (gridContainer!!.getChildAt(index) as SimpleDraweeView).isClickable = false
            }
        }
        nextButton?.isClickable = isOverlay

        backButtonLayout?.isClickable = false
    }

    /**
     * Maps each filled destination id to the id of the source placed on it and skips empty slots.
     * For example, slot "a" holding item "a" gives a→a, which isMatchCorrect counts as correct.
     */
    fun getDragNMatchResponse(): HashMap<String, String> {
        val optionDestinationList = dragNMatchAnswers[currentQuestion]
        val answers = HashMap<String, String>()
        val optionObj = optionDestinationList?.filter { it.sourceValue != null }
        optionObj?.let {
            for (item in it) {
                answers.put(item.id, item.sourceValue!!.id)
            }
        }

        return answers
    }

    /**
     * Converts each marker back to unzoomed image coordinates as position / zoomScale - offset.
     * For example, x 300 with scale 2 and offsetX 50 gives 100. Only markers typed CORRECT with an
     * answer id get a "hotspot" key, and calculateScore counts the question correct only if every
     * entry has one.
     */
    fun getHotspotResponse(): ArrayList<HashMap<String, Any?>> {
        val answerList = ArrayList<HashMap<String, Any?>>()

        val cords = hotspotCoordinates[currentQuestion]

        cords?.let {
            for (answer in it) {
                val data = hashMapOf<String, Any?>()
                val dataPos = hashMapOf<String, Any?>()

                dataPos["x"] = (answer.x / zoomScale - offsetX).toFloat()
                dataPos["y"] = (answer.y / zoomScale - offsetY).toFloat()

                data["pos"] = dataPos

                if (answer.answerType == AnswerType.CORRECT) {
                    answer.answerID?.let {
                        data["hotspot"] = answer.answerID!!.toInt()
                    }
                }
                answerList.add(data)
            }
        }

        return answerList
    }

    /**
     * Returns the ids of all selected options as strings, matching the comma-separated "answer"
     * format. The list is empty when nothing is stored or selected.
     */
    fun getSelectedMultiIds(): ArrayList<String> {
        val optionDestinationList = multiTypeAnswers[currentQuestion]
        val answers = ArrayList<String>()
        val optionObj = optionDestinationList?.filter { it.isSelected }
        optionObj?.let {
            for (item in it) {
                answers.add(item.id.toString())
            }
        }
        return answers
    }

    /**
     * Returns null when no models are stored or none is selected. respond then saves the answer as
     * an empty string.
     */
    fun getSelectedSingleId(): String? {
        val options = multiTypeAnswers[currentQuestion] ?: return null
        val selectedOption = options.firstOrNull { it.isSelected }

        return selectedOption?.id?.toString()
    }

    fun hideTimerLayout() {
        timerLayout?.visibility = GONE
    }

    /**
     * No bounds check: stepping past the last question makes showQuestion call score.
     */
    fun nextQuestion() {
        currentQuestion++
        playQuiz()
    }

    /**
     * Never goes below zero, but always redraws the question.
     */
    fun previousQuestion() {
        if (currentQuestion > 0) currentQuestion--
        playQuiz()
    }

    /**
     * In overlay mode, the first press relabels Next as Close, reports the card as consumed and
     * redraws the question as feedback; a press while the label is Close finishes the Activity.
     * Otherwise the answer is sent to respond per type. "mcq" does not advance here, because
     * respond schedules that after a second, and "mcq-image" only advances, because the tile tap
     * already responded. Pressing with currentQuestion past the end finishes the Activity.
     */
    fun handleNextClick() {
        if (questions!!.size > currentQuestion) {
            val curQuesObj: HashMap<String, Any> = questions!![currentQuestion]
            val questionType = curQuesObj["type"] as? String ?: ""
            if (isOverlay) {
                // Compared against the localized string, so the button's label is the state that
                // decides between feedback and finishing.
                if (nextButton?.text == context.getString(StringResources.close)) {
                    (context as Activity).finish()
                } else {
                    nextButton?.text = context.getString(StringResources.close)
                    // The card's "key" must be a non-null String, because the cast is
                    // unconditional.
                    mCardConsumptionListener?.onCardConsumed(
                        mCardData?.get("key") as String
                    )
                    when (questionType) {
                        "mcq" -> {
                            this.showMultiChoice(true, MultiChoiceCardView.QuestionType.SINGLE_SELECT)
                        }
                        "mcq-image" -> {
                            this.showImageChoice()
                        }
                        "checkbox" -> {
                            this.showMultiChoice(true, MultiChoiceCardView.QuestionType.MULTI_SELECT)
                        }
                        "hotspots" -> {
                            this.showHotspotQuestion(true)
                        }
                        "match" -> {
                            this.showMatchQuestion(true)
                        }
                        "dragndrop" -> {
                            this.showDragDropQuestion(true)
                        }
                    }
                }
            } else {
                when (questionType) {
                    "mcq" -> {
                        this.respond(this.getSelectedSingleId(), false)
                    }
                    "mcq-image" -> {
                        this.nextQuestion()
                    }
                    "checkbox" -> {
                        this.respond(this.getSelectedMultiIds(), true)
                        this.nextQuestion()
                    }
                    "match" -> {
                        val match = this.getDragNMatchResponse()
                        this.respond(match, false)
                        this.nextQuestion()
                    }
                    "dragndrop" -> {
                        val dragdrop = this.getDragNMatchResponse()
                        this.respond(dragdrop, false)
                        this.nextQuestion()
                    }
                    "hotspots" -> {
                        this.respond(this.getHotspotResponse(), false)
                        this.nextQuestion()
                    }
                }
            }
        } else {
            (context as Activity).finish()
        }
    }

    /**
     * Starts a new run from question one with empty answers. responses, responseLog and
     * attemptCount are left as they are; onRetryClicked also clears selectedOptions.
     */
    fun resetQuiz() {
        currentQuestion = 0
        responseMap.clear()
        obtainedScore = 0
        multiTypeAnswers.clear()
        dragNMatchAnswers.clear()
        hotspotCoordinates.clear()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            // Going back is blocked while an image answer is waiting to advance, and any other
            // pending advance is cancelled.
            ViewIds.llBack -> if (answerSelected == null || !answerSelected!![0]) {
                // Cancels an auto-advance that is still pending, so it cannot fire after the user
                // has gone back.
                handler.removeCallbacks(nextRunnable)
                this.previousQuestion()
            }
            // Next works when no image answer is pending, and always in overlay mode.
            ViewIds.tvNext -> if ((answerSelected == null || !answerSelected!![0]) || isOverlay) {
                this.handleNextClick()
            }
        }
    }

    /**
     * Stops the countdown so a tick cannot submit an answer after the view is gone, then publishes
     * the analytics snapshot for this card.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelTimer()
        mCardData?.let { setQuizDataInAnalyticsCallback(it) }
    }

    /**
     * Inflates the quiz layout into this view and binds its children.
     */
    fun initView(context: Context, attrs: AttributeSet?) {
        val rootView: View =
            LayoutInflater.from(context).inflate(LayoutIds.lms_quiz_card_view, this, true)
        bindViews(rootView)
    }

    /**
     * The quiz layout starts hidden until setCardData shows it. initBaseView runs before
     * setAudioBlackButton, which uses cvAudioPlayView.
     */
    fun bindViews(rootView: View) {
        questionText = rootView.findViewById(ViewIds.tvQuestion)
        backButtonLayout = rootView.findViewById(ViewIds.llBack)
        nextButton = rootView.findViewById(ViewIds.tvNext)
        instructionView = rootView.findViewById(ViewIds.quizInstructionView)
        questionNoText = rootView.findViewById(ViewIds.tvQuestionNo)
        totalQuizText = rootView.findViewById(ViewIds.tvTotalQuiz)
        timerText = rootView.findViewById(ViewIds.tvTimer)
        timerProgress = rootView.findViewById(ViewIds.quizTimerPb)
        optionsContainer = rootView.findViewById(ViewIds.llOptions)
        gridContainer = rootView.findViewById(ViewIds.glOptions)
        scrollView = rootView.findViewById(ViewIds.quiz_scroll_view)
        timerLayout = rootView.findViewById(ViewIds.rlTimer)
        resultView = rootView.findViewById(ViewIds.quiz_result_view)
        thumbnailView = rootView.findViewById(ViewIds.ivThumbnail)
        quizLayout = rootView.findViewById(ViewIds.quizCl)
        dividerView = rootView.findViewById(ViewIds.viewDivider)
        hotspotClearButton = rootView.findViewById(ViewIds.tvHotspot_clear)
        quizLayout?.visibility = GONE
        backButtonLayout?.setOnClickListener(this)
        nextButton?.setOnClickListener(this)
        initBaseView(rootView)
        setAudioBlackButton()
    }

    /**
     * Stores an answer for the current question, logs it and, outside overlay, raises analytics,
     * saves it under the storage key and, for single answers, schedules the move to the next
     * question. Returns false when currentQuestion is past the responses list; for example, 3
     * slots and index 3 return false with nothing stored.
     */
    fun respond(answer: Any?, isMultiType: Boolean): Boolean {
        try {
            if (responses != null && responses!!.size <= currentQuestion) {
                return false
            }
            responses?.set(currentQuestion, answer)
            // For a multi-select list that does not match the answer set, the pending-image flag
            // is cleared so Next keeps working. answerSelected must be set, because it is
            // dereferenced with !!.
            if (isMultiType) {
                if (responses?.get(currentQuestion) is ArrayList<*>) {
                    val answerList = responses?.get(currentQuestion) as ArrayList<String>
                    val correctAnswers = ArrayList<String>()
                    val answersText =
                        questions?.get(currentQuestion)?.get("answer") as String? ?: ","

                    val correctAnswer = answersText.split(",").toTypedArray()
                    for (correctAns in correctAnswer) {
                        correctAnswers.add(correctAns)
                    }
                    val isMulti = isSameAnswer(answerList, correctAnswers)
                    if (!isMulti) {
                        answerSelected!![0] = false
                    }
                }
            }
            responseMap[currentQuestion] = answer
            val result = HashMap<String, Any?>()
            result["question"] = currentQuestion
            result["response"] = answer
            responseLog.add(result)
            val cardKey: String = mCardData?.get("key") as? String ?: ""
            // Must match the key built in recordAttempt and setCardData, so saved answers and the
            // attempt record share the same location.
            val key: String = if (courseId.isNotEmpty()) {
                "$courseId/$unitId/$chapterId"
            } else {
                "$chapterId/$unitId"
            }
            // Overlay runs stop here: the answer is kept in memory for feedback, but nothing is
            // saved, no analytics fire and there is no auto-advance.
            if (isOverlay) {
                return true
            }
            // Attempts are counted only when a run is scored, so answers given during a run are
            // tagged with the upcoming attempt number. After 2 stored attempts they are logged as
            // attempt 3.
            LMSAnalyticsHelper.raiseQuizAnalytics(
                context,
                courseId,
                chapterId,
                moduleId,
                cardKey,
                unitId,
                nuggetId,
                result,
                attemptCount + 1
            )
            // The save call is chosen by the runtime type. A null answer is saved as an empty
            // string, and hotspot responses, which are lists of maps, also go through the list
            // branch.
            when (val response = responses?.get(currentQuestion)) {
                null -> {
                    QuizFbHelper.setQuizAnswersInQuizResponse(
                        context,
                        key,
                        moduleId,
                        cardKey,
                        currentQuestion,
                        ""
                    )
                }
                is String -> {
                    QuizFbHelper.setQuizAnswersInQuizResponse(
                        context,
                        key,
                        moduleId,
                        cardKey,
                        currentQuestion,
                        response
                    )
                }
                is ArrayList<*> -> {
                    QuizFbHelper.setQuizAnswersInQuizResponse(
                        context,
                        key,
                        moduleId,
                        cardKey,
                        currentQuestion,
                        response as ArrayList<String>
                    )
                }
                is HashMap<*, *> -> {
                    QuizFbHelper.setQuizAnswersInQuizResponse(
                        context,
                        key,
                        moduleId,
                        cardKey,
                        currentQuestion,
                        response as HashMap<String, String>
                    )
                }
            }
            // String or null answers (single choice, image choice, timeout) stop the timer and
            // advance after one second. Any earlier pending advance is removed first, so at most
            // one is queued.
            if ((answer is String || answer == null) && !isOverlay) {
                cancelTimer()
                // Delay for 1 second
                handler.removeCallbacks(nextRunnable)
                handler.postDelayed(nextRunnable, 1000)
            }
        } catch (e: java.lang.ArrayIndexOutOfBoundsException) {
            e.printStackTrace()
        }
        return true
    }

    /**
     * calculateScore returns (correct, scored questions), so score is the correct count and total
     * the scored-question count. With 5 scored questions and 3 correct, obtainedScore becomes 3,
     * the attempt is recorded and the result is shown. With no scored questions, a thank-you toast
     * shows and the card is left.
     */
    fun score() {
        val progressBar = ProgressDialog(context)
        progressBar.setMessage(context.getString(StringResources.couldnot_reach_server_msg))
        try {
            progressBar.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val scoreData = calculateScore(0, 0)
        val score = scoreData.first
        val total = scoreData.second
        obtainedScore = score
        if (total > 0) {
            progressBar.dismiss()
            recordAttempt(questions)
            showResult()
        } else {
            progressBar.dismiss()
            showToast(StringResources.thank_you_for_answering)
            onBackPressed()
        }
    }

    /**
     * Hides the questions and shows the result view. The run is complete when it passed or when
     * attemptCount equals maxAttempts, or otherwise when the card was already consumed or shown as
     * completed. Completion is passed to the result view as showRetake, and the remaining attempts
     * are passed as maxAttempts - attemptCount, so 3 allowed with 1 used passes 2.
     */
    fun showResult() {
        if (resultView != null) {
            scrollView?.visibility = GONE
            resultView.let { it!!.visibility = VISIBLE }
            var showRetake = false
            if (obtainedScore >= passMark) {
                showRetake = true
            } else if (attemptCount == maxAttempts) {
                showRetake = true
            }

            if (showRetake) {
                isCompleted = true
                // A zero score leaves the loaded correctAnswers value in place.
                if(obtainedScore!=0){
                    correctAnswers = obtainedScore
                }
            } else {
                if (mCardData?.get("consumedAt") != null) {
                    isCompleted = true
                    showRetake = true
                } else if (mIsCompletedView) {
                    isCompleted = true
                    showRetake = true
                }
            }
            if (showRetake)
                mNextPrevButtonListener?.showNextPrevButton()

            resultView!!.renderQuizResultWebView(
                mCardData,
                courseId,
                chapterId,
                moduleId,
                unitId,
                maxAttempts - attemptCount,
                showRetake,
                object : QuizResultView.OnQuizResultListener {
                    override fun onOkClicked() {
                        mCardConsumptionListener?.moveToNextCard()
                    }

                    // Retry clears this run's answers and image selections, restarts at question
                    // one and swaps the result view back for the questions.
                    override fun onRetryClicked() {
                        resetQuiz()
                        selectedOptions.clear()
                        playQuiz()
                        resultView?.let { it.visibility = GONE }
                        scrollView?.visibility = VISIBLE
                    }
                }
            )
        }
    }

    fun setAudioBlackButton() {
        cvAudioPlayView?.isBlackButton = true
    }

    /**
     * Anchors the audio button to the end of its ConstraintLayout parent and the top of the
     * question text, and clears the bottom constraint with -1. The parent must be a
     * ConstraintLayout, or the cast throws.
     */
    fun updateAudioConstraints() {
        val param = cvAudioPlayView?.layoutParams as ConstraintLayout.LayoutParams
        val clQuiz = cvAudioPlayView?.parent as ConstraintLayout
        param.endToEnd = clQuiz.id
        param.topToTop = questionText!!.id
        param.bottomToBottom = -1
        cvAudioPlayView?.requestLayout()
    }

    /**
     * Timed questions hide Back so earlier questions cannot be revisited. One extra second is
     * added, so 30 becomes a 31000 ms timer with a progress maximum of 31. The timer ticks every
     * 100 ms, and any running timer is cancelled first.
     */
    fun startCountdown(duration: Long) {
        timerLayout?.visibility = VISIBLE
        backButtonLayout?.visibility = GONE
        if (countDownTimer != null) countDownTimer!!.cancel()
        countDownTimer = MyCountDownTimer((duration + 1) * 1000, 100L)
        countDownTimer!!.start()
        timerProgress?.max = (duration + 1).toInt()
    }

    /**
     * Keeps the reference after cancelling, so calling it again is harmless.
     */
    fun cancelTimer() {
        Log.d("TimerStoped", "1cancelled")
        if (countDownTimer != null) {
            Log.d("TimerStoped", "2cancelled")
            countDownTimer!!.cancel()
        }
    }

    /**
     * Back is shown and clickable from the second question on and hidden on the first. Next is
     * hidden until the question builder decides. The loading dialog is dismissed at the start of
     * showQuestion.
     */
    fun playQuiz() {
        val progressBar = ProgressDialog(context)
        progressBar.setMessage(context.getString(StringResources.loading_text))
        try {
            progressBar.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (currentQuestion > 0) {
            backButtonLayout?.visibility = VISIBLE
            backButtonLayout?.isClickable = true
        }
        if (currentQuestion == 0) {
            backButtonLayout?.visibility = GONE
        }
        nextButton?.visibility = GONE
        showQuestion(questions, progressBar)
    }

    /**
     * Stops audio left from the previous question. While currentQuestion is within the list, it
     * renders that question by type; one past the end, it scores the run. Untimed cards hide the
     * timer. Timed cards start it now, or when audio starts if autoplay is on.
     */
    fun showQuestion(questions: ArrayList<HashMap<String, Any>>?, progressBar: ProgressDialog) {
        progressBar.dismiss()
        cvAudioPlayView?.stopPlaying()
        cvAudioPlayView?.visibility = GONE

        if (questions == null) return

        if (currentQuestion + 1 <= questions.size) {
            val firstQuestion: HashMap<String, Any> = questions[currentQuestion]
            val isTimer =
                mCardData?.let {
                    MapAccessors.getBooleanOrDefault(it, "isTimer", false)
                } ?: false
            val isAutoPlay: Boolean = setupAudio(firstQuestion, isTimer)
            totalQuizText?.text = "/" + questions.size
            val questionType = firstQuestion["type"] as? String
            if (questionType != null) {
                if (isOverlay) {
                    questionNoText?.visibility = GONE
                    totalQuizText?.visibility = GONE
                    dividerView?.visibility = GONE
                }
                val questionTxt = firstQuestion["text"]
                if (questionTxt != null && questionTxt is String) {
                    questionText?.text = questionTxt
                    // A label in English built in code rather than from a string resource.
                    questionNoText?.text = "Question " + (currentQuestion + 1)
                }
                // Missing or non-list options become an empty list, which makes showMultiChoice
                // draw nothing.
                options = firstQuestion["options"] as? ArrayList<String> ?: ArrayList()
                setQuestionImage(firstQuestion)
                cancelTimer()
                if (!isTimer) {
                    hideTimerLayout()
                } else if (!isAutoPlay) {
                    startTimerIfConfigured(firstQuestion, isTimer)
                }
                hotspotClearButton?.visibility = GONE
                when (questionType) {
                    "mcq" -> {
                        showMultiChoice(false, MultiChoiceCardView.QuestionType.SINGLE_SELECT)
                    }
                    "mcq-image" -> {
                        showImageOptions()
                    }
                    "checkbox" -> {
                        showMultiChoice(false, MultiChoiceCardView.QuestionType.MULTI_SELECT)
                    }
                    "hotspots" -> {
                        showHotspotQuestion(false)
                    }
                    "match" -> {
                        showMatchQuestion(false)
                    }
                    "dragndrop" -> {
                        showDragDropQuestion(false)
                    }
                    else -> {
                        showToast(StringResources.invalid_data)
                        onBackPressed()
                    }
                }

                // In overlay mode the last question always shows Next and hides Back, since that
                // question is where the quiz ends.
                if (isOverlay) {
                    if (currentQuestion + 1 == questions.size) {
                        nextButton?.visibility = VISIBLE
                        backButtonLayout?.visibility = GONE
                    }
                }
            } else {
                progressBar.dismiss()
                showToast(StringResources.invalid_data)
                onBackPressed()
            }
        } else {
            progressBar.dismiss()
            score()
        }
    }

    /**
     * A card with "consumedAt" goes straight to the result. When the view is not a completed view
     * and the listener reports the card unconsumed, the instructions are shown, or the quiz starts
     * directly if "disableInstruction" is true. Every other case shows the result.
     * mCardConsumptionListener must be set, because it is dereferenced with !!.
     */
    fun showInstructionsOrQuiz(cardData: HashMap<String, Any>?) {
        if (mCardData != null && mCardData!!["consumedAt"] != null) {
            showResult()
            return
        }
        if (!mIsCompletedView && !mCardConsumptionListener!!.isCardConsumed()) {
            if (mCardData != null && mCardData!!.containsKey("disableInstruction")) {
                val disableInstructions = MapAccessors.getBooleanOrDefault(mCardData!!, "disableInstruction", false)
                if(disableInstructions){
                    mNextPrevButtonListener?.hideNextPrevButton()
                    instructionView?.visibility = GONE
                    scrollView?.visibility = VISIBLE
                    this.playQuiz()
                    return
                }
            }
            instructionView?.visibility = VISIBLE
            scrollView?.visibility = GONE
            instructionView?.setStartButtonClickListener(object : QuizInstructionView.StartButtonClickListener {
                override fun onStartButtonClicked() {
                    mNextPrevButtonListener?.hideNextPrevButton()
                    instructionView?.visibility = GONE
                    scrollView?.visibility = VISIBLE
                    playQuiz()
                }
            }, attemptCount)
            instructionView?.setInstructionView(cardData)
            return
        }
        showResult()
    }

    /**
     * Overlay feedback for image questions. It redraws the tiles without click handlers, paints
     * the tile whose id matches the answer green and, for the chosen tile, adds a tick and shows
     * the result toast. The answer is read from questions[0] and the response from responses[0].
     */
    fun showImageChoice() {
        if (options != null) {
            answerSelected = booleanArrayOf(false)
            val params = RelativeLayout.LayoutParams(
                getScreenWidth() / 2 - 60,
                getScreenWidth() / 2 - 60
            )
            params.setMargins(12, 15, 5, 5)
            gridContainer!!.visibility = VISIBLE
            optionsContainer?.removeAllViews()
            gridContainer?.removeAllViews()
            for (index in options!!.indices) {
                val imageRequest = ImageRequestBuilder.newBuilderWithSource(
                    Uri.parse(
                        options!![index]
                    )
                )
                    .setProgressiveRenderingEnabled(true).build()
                val sdvOption = SimpleDraweeView(context)
                sdvOption.hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                sdvOption.hierarchy
                    .setPlaceholderImage(DrawableResourceIds.placeholderpattern)
                sdvOption.setPadding(10, 10, 10, 10)
                sdvOption.setImageRequest(imageRequest)
                sdvOption.id = index + 1
                sdvOption.layoutParams = params
                val correctAnswer = (questions!![0]["answer"] as String?) ?: ","
                // Tile id 2 against an "answer" of "2" paints that tile green.
                if (sdvOption.id.toString() == correctAnswer) {
                    sdvOption.setBackgroundColor(
                        context.resources.getColor(
                            ColorResources.colorGreen
                        )
                    )
                }
                if (selectedOptions.size > 0) {
                    try {
                        val selIndex = selectedOptions[currentQuestion]?.toInt()?.minus(1)
                        if (selIndex != null && selIndex == index) {
                            // Only a String response is judged; any other value leaves the tile as
                            // drawn without a toast.
                            when (val response = responses!![0]) {
                                is String -> {
                                    if (response == correctAnswer) {
                                        sdvOption.setBackgroundColor(
                                            context.resources.getColor(
                                                ColorResources.colorGreen
                                            )
                                        )
                                        sdvOption.foreground = context.resources.getDrawable(
                                            DrawableResourceIds.lms_quiz_img_overlay_tick_icon
                                        )
                                        setResultText(true)
                                    } else {
                                        setResultText(false)
                                    }
                                }
                            }

                            nextButton?.visibility = VISIBLE
                            nextButton?.isClickable = true
                        }
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
                gridContainer!!.addView(sdvOption)
            }
        }
    }

    /**
     * Exposes the correct count from the last scored run.
     */
    fun getFinalObtainedScore(): Int {
        return obtainedScore
    }

    fun setFinalObtainedScore(score: Int) {
        obtainedScore = score
    }

    /**
     * Must be called before setCardData, which decides between overlay play and loading saved data
     * from this flag.
     */
    fun setIsOverlay(isOverlay: Boolean) {
        this.isOverlay = isOverlay
    }

    /**
     * Shows the thumbnail and loads the URL through Fresco. An IllegalArgumentException from the
     * load is caught, leaving the view visible but empty.
     */
    fun setThumbnail(url: String) {
        try {
            thumbnailView?.visibility = VISIBLE
            FrescoImageLoader.loadImageSimple(thumbnailView, url)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    /**
     * Correct only when no model is marked WRONG and at least as many options are selected as
     * there are answers. For example, answers ["1","3"] with both selected and none wrong is
     * correct.
     */
    fun showMultiResult(mCQTypeModels: List<QuizMultiTypeModel>, answers: Array<String>) {
        val wrongAnswer = mCQTypeModels.filter { it.isAnswer == AnswerType.WRONG }
        if (wrongAnswer.isEmpty()) {
            val selected = mCQTypeModels.filter { it.isSelected }
            if (selected.size >= answers.size) {
                setResultText(true)
            } else {
                setResultText(false)
            }
        } else {
            setResultText(false)
        }
    }

    /**
     * Any slot typed WRONG makes the whole question wrong.
     */
    fun showMatchResult(matchModel: List<QuizDragNMatchModel>) {
        val wrongAnswer = matchModel.filter { it.answerType == AnswerType.WRONG }
        val isCorrect = wrongAnswer.isEmpty()
        setResultText(isCorrect)
    }

    /**
     * Returns (correct count, scored-question count); the parameter names are the other way round
     * and both start at 0. A String is correct when it equals "answer", and null counts as scored
     * but wrong. A String list is compared as a set with isSameAnswer, a hotspot list is correct
     * when every entry has a "hotspot" key, and a match map is correct when isMatchCorrect holds.
     * Unanswered slots still hold Int 0 and count for neither. For example, "2" with answer "2",
     * ["3","1"] with "1,3" and a timed-out null give (2, 3).
     */
    fun calculateScore(total: Int, score: Int): Pair<Int, Int> {
        var total = total
        var score = score
        if (questions != null && responses != null) {
            for (i in questions!!.indices) {
                val scored = questions!![i]["scored"] as Boolean? ?: false
                val correctAnswer = (questions!![i]["answer"] as String?) ?: ","
                if (responses!![i] is String) {
                    val response = responses!![i] as String
                    if (scored) {
                        score++
                        if (correctAnswer == response) {
                            total++
                        }
                    }
                } else if (responses!![i] == null) {
                    if (scored) {
                        score++
                    }
                } else if (responses!![i] is java.util.ArrayList<*>) {
                    try {
                        val answerList = responses!![i] as java.util.ArrayList<*>?
                        if (answerList!!.size > 0 && answerList[0] is String) {
                            val correctAnswers =
                                java.util.ArrayList<String>()
                            val correctAns =
                                correctAnswer.split(",").toTypedArray()
                            for (ans in correctAns) {
                                correctAnswers.add(ans)
                            }
                            if (scored) {
                                score++
                                if (isSameAnswer(
                                        answerList as java.util.ArrayList<String>,
                                        correctAnswers
                                    )
                                ) {
                                    total++
                                }
                            }
                        } else if (answerList.size > 0 && answerList[0] is HashMap<*, *>) {
                            if (scored) {
                                score++
                                var isHotspot = true
                                for (points in answerList) {
                                    if (!(points as HashMap<*, *>).containsKey("hotspot")) {
                                        isHotspot = false
                                    }
                                }
                                if (isHotspot) {
                                    total++
                                }
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                } else if (responses!![i] is HashMap<*, *>) {
                    try {
                        val answerHashMap =
                            responses!![i] as HashMap<String, String>
                        val correctAnswers =
                            ArrayList<String>()
                        val correctAns =
                            correctAnswer.split(",").toTypedArray()
                        for (ans in correctAns) {
                            correctAnswers.add(ans)
                        }
                        if (scored) {
                            score++
                            if (isMatchCorrect(answerHashMap) && answerHashMap.size == dragNMatchAnswers[i]?.size) {
                                total++
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        return Pair(total, score)
    }

    /**
     * "1,3" gives ["1","3"], and "2" gives the one-element array ["2"].
     */
    fun splitString(answer: String): Array<String> {
        return if (answer.contains(",")) {
            answer.split(",").toTypedArray()
        } else {
            arrayOf(answer)
        }
    }

    /**
     * Loads the questions and quiz settings from the card. In overlay mode it plays at once.
     * Otherwise it shows the quiz layout once the saved response has been fetched, restores the
     * attempt count and the correct count, and lets showInstructionsOrQuiz choose the screen.
     */
    override fun setCardData(cardData: HashMap<String, Any>) {
        super.setCardData(cardData)

        mNextPrevButtonListener?.pageTitle("Quiz")
        val payload: HashMap<String?, Any?>? =
            mCardData?.get("payload") as? HashMap<String?, Any?>
        val quizPayload: ArrayList<HashMap<String, Any>>? =
            payload?.get("questions") as? ArrayList<HashMap<String, Any>>
        if (quizPayload != null) {
            questions = quizPayload
            val num = quizPayload.size
            // One Int 0 placeholder per question, so respond can set any index and calculateScore
            // skips slots that were never answered.
            responses = ArrayList(num); for (idx in 0 until num) { responses!!.add(0) }
        } else {
            showToast(StringResources.invalid_data)
            onBackPressed()
        }
        // Both values must be stored as Long; any other type falls back to 0, meaning unlimited
        // attempts and a pass mark of zero.
        maxAttempts = mCardData?.get("attempts") as? Long ?: 0
        passMark = mCardData?.get("passMark") as? Long ?: 0
        var key: String
        val cardKey: String = cardData["key"] as? String ?: ""
        key = if (courseId.isNotEmpty()) {
            "$courseId/$unitId/$chapterId"
        } else {
            "$chapterId/$unitId"
        }

        if (isOverlay) {
            quizLayout?.visibility = VISIBLE
            playQuiz()
        } else {
            // Runs when the fetch completes. With no stored result, attemptCount stays 0 and the
            // screen is still chosen.
            QuizFbHelper.getQuizResponse(context, key, moduleId, cardKey)?.continueWith { task ->
                quizLayout?.visibility = VISIBLE
                if (task != null && task.result != null) {
                    val quizMap: HashMap<String, Any> = task.result as HashMap<String, Any>
                    attemptCount = MapAccessors.getLong(quizMap, "attempted")
                    previousAttempts = MapAccessors.getLong(quizMap, "attempted")
                    val quizScore: String =
                        MapAccessors.getString(quizMap, "s") ?: "0/0"
                    if (quizScore.isNotEmpty()) {
                        // A stored "3/5" gives 3 correct answers; an empty string gives 0.
                        correctAnswers = quizScore.split("/")[0].toInt()
                    } else {
                        correctAnswers = 0
                    }
                    showInstructionsOrQuiz(cardData)
                } else {
                    showInstructionsOrQuiz(cardData)
                }
            }
        }
    }

    /**
     * Does nothing when the context is not an Activity.
     */
    fun onBackPressed() {
        val activity: Activity? = context as? Activity
        activity?.onBackPressed()
    }

    /**
     * An inner class, so it can update the timer views and call respond on this quiz. Each 100 ms
     * tick shows whole seconds left, truncated.
     */
    inner class MyCountDownTimer(duration: Long, countDownInterval: Long) :
        CountDownTimer(duration, countDownInterval) {

        val animation: Animation = AlphaAnimation(1f, 0f)
        var mMilliInFuture: Long = duration

        override fun onTick(millisUntilFinished: Long) {
            val timer: Int = (millisUntilFinished / 1000).toInt()
            timerProgress?.progress = (timer)
            timerText?.text = "$timer sec"
            // At 10 seconds or less the bar and label turn red; above that they use the normal bar
            // and a grey label.
            if (timer <= 5) {
                timerProgress?.progressDrawable =
                    resources.getDrawable(DrawableResourceIds.lms_curved_pb_bg_red)
                timerText?.setTextColor(resources.getColor(ColorResources.red))
            } else if (timer <= 10) {
                timerProgress?.progressDrawable =
                    resources.getDrawable(DrawableResourceIds.lms_curved_pb_bg_red)
                timerText?.setTextColor(resources.getColor(ColorResources.red))
            } else {
                timerProgress?.progressDrawable =
                    resources.getDrawable(DrawableResourceIds.lms_horizon_pb_bg)
                timerText?.setTextColor(Color.parseColor("#51525a"))
            }
            // Reaching 0 whole seconds records a null answer, which respond saves as an empty
            // answer and follows with the usual one-second advance. The timer is then cancelled so
            // no further tick repeats it.
            if (timer == 0) {
                respond(null, false)
                cancelTimer()
            }
        }

        /**
         * Empty, because the timeout is already handled when a tick shows 0 seconds.
         */
        override fun onFinish() {
        }
    }
}
