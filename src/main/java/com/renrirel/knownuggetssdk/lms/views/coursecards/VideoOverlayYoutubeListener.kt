/*
 * Passes YouTube web player events to a VideoOverlayCardView. Ticks drive the labels, seek bar,
 * consumption and auto-advance; the duration sets the seek bar range; ready loads and plays the
 * video. card, youTubePlayer and videoId must be assigned before any callback fires, or access
 * throws.
 */
package com.renrirel.knownuggetssdk.lms.views.coursecards

import com.renrirel.knownuggetssdk.youtubePlayer.player.VideoLoader
import com.renrirel.knownuggetssdk.youtubePlayer.player.YouTubePlayerListener
import formatting.TimeFormatter

class VideoOverlayYoutubeListener : YouTubePlayerListener() {

    lateinit var card: VideoOverlayCardView
    lateinit var youTubePlayer: VideoLoader
    lateinit var videoId: String

    override fun onCurrentSecond(second: Float) {
        super.onCurrentSecond(second)
        val s = second.toInt()

        card.mVideAudioCallback?.onCurrentTime(second.toLong())

        // Auto-advance happens on the final whole second; videoDuration is 0 until onVideoDuration
        // arrives.
        if (s == card.videoDuration.toInt()) {
            if (card.isVerticalVideo || card.autoNext) {
                card.mCardConsumptionListener?.moveToNextCard(card.autoNext)
            }
        }

        // Videos of 30 s or more are consumed on the first tick at or past second 30. Shorter ones
        // are consumed at duration minus 2: a 20.4 s video is consumed at second 18.
        if (card.pendingConsume) {
            if (s == 30) {
                card.mConsumptionMap.put(BaseCardView.VIDEO, true)
                card.checkAndConsumeCard()
                card.pendingConsume = false
            }

            if (s >= 30) {
                if (card.pendingConsume) {
                    card.mConsumptionMap.put(BaseCardView.VIDEO, true)
                    card.checkAndConsumeCard()
                    card.pendingConsume = false
                }
            }
            if (card.videoDuration.toInt() < 30) {
                if (s == card.videoDuration.toInt() - 2) {
                    card.mConsumptionMap.put(BaseCardView.VIDEO, true)
                    card.checkAndConsumeCard()
                    card.pendingConsume = false
                }
            }
        }

        card.initDurationView?.text = TimeFormatter.format(second)
        // Whole seconds, matching the max set in onVideoDuration.
        card.ytSeekBar?.progress = s
    }

    override fun onReady() {
        card.hideProgressBar()
        card.loadYoutubeVideo(youTubePlayer, videoId)
        card.webViewPlayer?.play()
        card.showYtPauseButton()
    }

    override fun onStateChange(state: Int) {
        super.onStateChange(state)
        // 2: paused, 1: playing
        if (2 == state) {
            card.showYtPlayButton()
        } else if (1 == state) {
            card.showYtPauseButton()
        }
    }

    override fun onVideoDuration(duration: Float) {
        super.onVideoDuration(duration)
        card.videoDuration = duration
        card.durationView?.text = TimeFormatter.format(duration)
        card.ytSeekBar?.max = duration.toInt()
    }
}
