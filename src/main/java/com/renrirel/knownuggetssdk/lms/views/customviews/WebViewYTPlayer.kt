/*
 * Drives a YouTube IFrame player in this web view by evaluating script calls on its player object.
 * It also keeps a set of PlayerListener objects that callers can add, remove and read.
 */
package com.renrirel.knownuggetssdk.lms.views.customviews

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import com.renrirel.knownuggetssdk.youtubePlayer.player.PlayerListener
import com.renrirel.knownuggetssdk.youtubePlayer.player.VideoLoader

/**
 * A web view driving a YouTube IFrame player through script calls (`player.playVideo()`, ...).
 * Listeners added here receive the player's events that the page reports.
 */
class WebViewYTPlayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs), VideoLoader {

    /**
     * Insertion-ordered with no duplicates: adding the same listener twice returns false and keeps
     * a single entry.
     */
    private val listeners = LinkedHashSet<PlayerListener>()

    fun addListener(listener: PlayerListener): Boolean = listeners.add(listener)

    fun removeListener(listener: PlayerListener): Boolean = listeners.remove(listener)

    fun getListeners(): Collection<PlayerListener> = listeners

    override fun loadVideo(videoId: String, startSeconds: Float) {
        // Single quotes are stripped so the id cannot end the script's string literal, e.g. ab'c
        // becomes abc; startSeconds is written as a Float such as 12.5.
        run("player.loadVideoById('" + videoId.replace("'", "") + "', " + startSeconds + ")")
    }

    fun play() = run("player.playVideo()")

    fun pause() = run("player.pauseVideo()")

    @SuppressLint("SetJavaScriptEnabled")
    private fun run(script: String) {
        // JavaScript is switched on before each call, and the script's result is discarded.
        settings.javaScriptEnabled = true
        evaluateJavascript(script, null)
    }
}
