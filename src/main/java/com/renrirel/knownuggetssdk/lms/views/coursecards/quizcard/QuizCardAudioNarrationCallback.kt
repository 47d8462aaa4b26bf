/*
 * Starts the quiz card's configured timer when audio narration begins, but only when auto-start is
 * set; the end of narration does nothing.
 */
package com.renrirel.knownuggetssdk.lms.views.coursecards.quizcard

import com.renrirel.knownuggetssdk.lms.views.coursecards.BaseCardView

class QuizCardAudioNarrationCallback(
    private val autoStart: Boolean,
    private val quizView: QuizCardView,
    private val map: HashMap<String, Any>
) : BaseCardView.AudioNarrateCallBack {

    override fun onAudioStarted() {
        if (autoStart) {
            quizView.startTimerIfConfigured(map, autoStart)
        }
    }

    override fun onAudioEnded() {
    }
}
