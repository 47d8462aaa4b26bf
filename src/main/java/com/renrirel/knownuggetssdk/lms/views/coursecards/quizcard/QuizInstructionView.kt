/*
 * Shows a quiz's instruction screen. It fills its inflated layout from a quiz card map: the title,
 * the instruction and description, the remaining attempts, the pass percentage and the total time
 * limit. The host calls setStartButtonClickListener first, which also records how many attempts
 * are used. It then calls setInstructionView, which computes the remaining attempts from that
 * count. A tap on the start button is forwarded to the registered listener.
 */
package com.renrirel.knownuggetssdk.lms.views.coursecards.quizcard

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.renrirel.knownuggetssdk.LayoutIds
import com.renrirel.knownuggetssdk.StringResources
import com.renrirel.knownuggetssdk.ViewIds
import com.renrirel.knownuggetssdk.utils.DateTimeFormats

class QuizInstructionView : RelativeLayout, View.OnClickListener {

    private var startButtonClickListener: StartButtonClickListener? = null
    private var titleView: TextView? = null
    private var timeLimitIcon: ImageView? = null
    private var timeLimitText: TextView? = null
    private var attemptText: TextView? = null
    private var attemptIcon: ImageView? = null
    private var passIcon: ImageView? = null
    private var passPercentText: TextView? = null
    private var descriptionText: TextView? = null
    private var startQuizButton: TextView? = null
    private var attemptsLeftText: TextView? = null
    private var timeLimitLeftText: TextView? = null
    private var passPercentLimitText: TextView? = null


    private var timed = false
    /**
     * An attempts value of 0 is shown as unlimited attempts.
     */
    private var attempts: Long? = 0
    private var title = ""
    private var description = ""
    private var instruction = ""
    /**
     * A passMark of 0 leaves the pass texts as they were inflated. Otherwise it is treated as a
     * number of questions and turned into a percentage.
     */
    private var passMark: Long? = 0
    /**
     * Only setStartButtonClickListener sets this. If it is never called, the count stays 0.
     */
    private var attemptsUsed: Long? = 0

    constructor(context: Context?) : super(context) {

        init(context, null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    private fun init(context: Context?, attributeSet: AttributeSet?) {
        // With attachToRoot set to true, inflate returns this view itself, so bindViews searches
        // the newly added children.
        val view: View? = LayoutInflater.from(context).inflate(
            LayoutIds.lms_quiz_instruction_view,
            this,
            true
        )

        bindViews(view)
    }

    private fun bindViews(view: View?) {
        titleView = view?.findViewById(ViewIds.tvQuizTitle)
        timeLimitIcon = view?.findViewById(ViewIds.ivTimeLimit)
        timeLimitText = view?.findViewById(ViewIds.tvTimeLimit)
        attemptText = view?.findViewById(ViewIds.tvAttempt)
        attemptIcon = view?.findViewById(ViewIds.ivAttempt)
        passIcon = view?.findViewById(ViewIds.ivPass)
        passPercentText = view?.findViewById(ViewIds.tvPassPercent)
        descriptionText = view?.findViewById(ViewIds.tvDescription)
        startQuizButton = view?.findViewById(ViewIds.tvStartQuiz)
        attemptsLeftText = view?.findViewById(ViewIds.tvAttemptsLeft)
        timeLimitLeftText = view?.findViewById(ViewIds.tvTimeLimitLeft)
        passPercentLimitText = view?.findViewById(ViewIds.tvPassPercentLimit)
        // The start button is the only view given this listener. onClick still checks its id
        // before forwarding.
        startQuizButton?.setOnClickListener(this)

    }

    // Sums the "timeInSec" values of all questions in the payload
    private fun getTotalTimeInSec(map: HashMap<String, Any>?): Long {
        // A timeInSec value that is missing or not a Long adds nothing. For example, 30, 45 and a
        // missing value total 75.
        var totalTime = 0L
        val payload = map?.get("payload")
        val questions: HashMap<String, Any>? = (payload as? HashMap<String, Any>)
        val questionList = (questions?.get("questions") as? ArrayList<*>)
        questionList?.let {
            for (index in questionList.indices) {
                val questionData: HashMap<*, *> = questionList[index] as HashMap<*, *>
                val time = questionData.get("timeInSec")
                if (time != null && time is Long) {
                    totalTime += time
                }
            }
        }
        return totalTime
    }

    private fun getQuestionCount(map: HashMap<String, Any>?): Int {
        var questionCount: Int? = 0

        val payload = map?.get("payload")
        val questions: HashMap<String, Any>? = (payload as? HashMap<String, Any>)
        val questionList = (questions?.get("questions") as? ArrayList<*>)
        questionCount = questionList?.size

        // Returns 0 when the payload or its question list is absent or of another type.
        return questionCount ?: 0
    }

    override fun onClick(view: View?) {

        if (view?.id == ViewIds.tvStartQuiz) {
            startButtonClickListener?.onStartButtonClicked()
        }
    }

    fun setInstructionView(map: HashMap<String, Any>?) {
        // A key that is missing, or holds a value of another type such as an Int, falls back to
        // the default.
        attempts = map?.get("attempts")?.let { it as? Long } ?: 0
        description = map?.get("description")?.let { it as? String } ?: ""
        instruction = map?.get("instruction")?.let { it as? String } ?: ""
        timed = map?.get("isTimer")?.let { it as? Boolean } ?: false
        passMark = map?.get("passMark")?.let { it as? Long } ?: 0
        title = map?.get("title")?.let { it as? String } ?: ""

        titleView?.text = title

        if (TextUtils.isEmpty(instruction) && TextUtils.isEmpty(description)) {
            descriptionText?.visibility = View.GONE
        } else {
            // Both parts are joined with a newline even when one of them is empty, so the text can
            // start or end with a blank line.
            descriptionText?.text = "$instruction\n$description"
        }

        if (attempts != null && attempts!! > 0) {

            // remaining attempts = allowed attempts minus attempts already used
            val left = attempts!! - attemptsUsed!!
            if (left == 1L) {
                attemptText?.text = context.getString(StringResources.final_attempt)
                attemptsLeftText?.text = Html.fromHtml("Final attempt")
            } else if (left > 1) {
                attemptText?.text = "$left " + context.getString(StringResources.attempts_left)
                attemptsLeftText?.text = Html.fromHtml("<b><u>$left</b></u> attempts left")
            }
            attemptIcon?.isSelected = true
        } else {
            attemptText?.text = context.getString(StringResources.unlimited_attempts)
            attemptIcon?.isSelected = false
            attemptsLeftText?.text = Html.fromHtml("<b><u>Unlimited</b></u> attempts left")
        }

        if (passMark != null && passMark!! > 0) {
            val questionCount = getQuestionCount(map)
            // The pass mark is divided by the question count and the result is truncated. For
            // example, 3 of 4 gives 75, 2 of 3 gives 66, and a quiz with no questions gives 0.
            val percentValue =
                if (questionCount == 0) {
                    0
                } else {
                    ((passMark!!.toDouble() / questionCount) * 100).toInt()
                }

            passPercentText?.text = "$percentValue % to pass"
            passPercentLimitText?.text =
                Html.fromHtml("You must have an overall score of <b><u>$percentValue%</b></u> to pass.")
        }

        // A timer flag with a total of zero seconds counts as no time limit. The total is
        // recomputed on each call below.
        if (timed && getTotalTimeInSec(map) != 0L) {

            timeLimitText?.text = DateTimeFormats.formatDuration(getTotalTimeInSec(map))
            timeLimitIcon?.isSelected = true
            timeLimitLeftText?.text =
                Html.fromHtml("<b><u>" + DateTimeFormats.formatDuration(getTotalTimeInSec(map)) + "</b></u> time limit")
        } else {
            timeLimitText?.text = "No Time Limit"
            timeLimitIcon?.isSelected = false
            timeLimitLeftText?.text = "No Time Limit"

        }

    }

    /**
     * This has to be called before setInstructionView, since the used count is only read while the
     * attempts text is being built.
     */
    fun setStartButtonClickListener(
        startButtonClickListener: StartButtonClickListener,
        attemptsUsed: Long
    ) {
        this.startButtonClickListener = startButtonClickListener
        this.attemptsUsed = attemptsUsed

    }


    interface StartButtonClickListener {
        fun onStartButtonClicked()
    }
}
