package com.renrirel.knownuggetssdk.lms.views.coursecards.quizcard

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import com.renrirel.knownuggetssdk.StringResources
import com.renrirel.knownuggetssdk.ViewIds

/**
 * The quiz card's result page: a summary of the card in a web view, then OK (move on) when the
 * quiz is over, or Retry while attempts are left.
 */
class QuizResultView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface OnQuizResultListener {
        fun onOkClicked()
        fun onRetryClicked()
    }

    val webView: WebView = WebView(context).apply { id = ViewIds.webview_quiz_result }
    val okButton: Button = Button(context).apply { setText(StringResources.ok); visibility = GONE }
    val retryButton: Button = Button(context).apply { text = "Retry"; visibility = GONE }

    init {
        orientation = VERTICAL
        addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(okButton)
        addView(retryButton)
    }

    /**
     * [completed] is true once the quiz is passed or out of attempts: then only OK shows; otherwise
     * Retry shows while attempts are left. [attemptsLeft] is below zero when attempts are unlimited
     * (maxAttempts 0).
     */
    fun renderQuizResultWebView(
        cardData: HashMap<String, Any>?,
        courseId: String,
        chapterId: String,
        moduleId: String,
        unitId: String,
        attemptsLeft: Long,
        completed: Boolean,
        listener: OnQuizResultListener
    ) {
        val title = TextUtils.htmlEncode(cardData?.get("title") as? String ?: "")
        val status = if (completed) "Quiz completed" else if (attemptsLeft < 0) "Unlimited attempts" else "Attempts left: $attemptsLeft"
        webView.loadDataWithBaseURL(
            null,
            "<html><body><h3>$title</h3><p>$status</p></body></html>",
            "text/html", "utf-8", null
        )
        okButton.visibility = if (completed) VISIBLE else GONE
        retryButton.visibility = if (!completed && attemptsLeft != 0L) VISIBLE else GONE
        okButton.setOnClickListener { listener.onOkClicked() }
        retryButton.setOnClickListener { listener.onRetryClicked() }
    }
}
