/*
 * Auto-advances a story feed in a RecyclerView. Each item is shown for 5 s, or for a video item
 * until playback completes, and then the list moves to the next item, wrapping to item 0 after the
 * last. handleIfPositionIsVideo starts the cycle: after a 1 s delay it attaches listeners and
 * shows item 0. showItem records currentPosition and either loads a video or schedules the next
 * scroll. When a user scroll settles, the first visible item is shown again. onPause stops the
 * timer and the player, and onResume replays currentPosition.
 */
package com.renrirel.knownuggetssdk.views.stories.views

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.transition.Fade
import android.transition.Transition
import android.transition.TransitionManager
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.video.FeedVideoTracker
import app.video.VideoPlayerController
import com.google.android.exoplayer2.ui.PlayerView
import com.renrirel.knownuggetssdk.ViewIds
import com.renrirel.knownuggetssdk.modelClasses.stories.StoriesUserFeed

class StoriesAutoScrollRecyclerViewHelper(
    private val feedList: List<StoriesUserFeed>,
    private val recyclerView: RecyclerView,
    val context: Context
) {
    /**
     * Becomes true once showItem runs on a non-empty list. After that, handleIfPositionIsVideo no
     * longer posts the start runnable.
     */
    private var autoScrollStarted = false
    private var videoPositionRunnable: Runnable? = null
    private var scrollRunnable: Runnable? = null
    private var videoPlayer: VideoPlayerController? = null
    /**
     * Set true by resumeFromScroll, so later idle events are ignored. Only a touch on the list
     * sets it back to false.
     */
    var lockScrollCallback = false
    /**
     * Reset to 0 for each new video by playVideoIfPresent. loadVideoDelayed caps it at 5.
     */
    var viewRetryCount = 0
    private var videoHandler = Handler(Looper.getMainLooper())
    private var scrollHandler = Handler(Looper.getMainLooper())
    /**
     * A value of -1 means nothing has been shown yet, and onResume then does nothing.
     */
    private var currentPosition = -1

    /**
     * A repeated call before the start runs replaces the pending runnable, so only the last call
     * fires, 1000 ms later.
     */
    fun handleIfPositionIsVideo() {
        if (autoScrollStarted.not()) {
            videoPositionRunnable?.let { videoHandler.removeCallbacks(it) }
            videoPositionRunnable = Runnable {
                attachScrollAndTouchListeners()
                showItem(0)
            }
            videoHandler.postDelayed(videoPositionRunnable!!, 1000)
        }
    }

    private fun hideViewWithFade(view: View) {
        val transition: Transition = Fade()
        transition.duration = 500
        transition.addTarget(view)
        TransitionManager.beginDelayedTransition(recyclerView, transition)
        view.visibility = View.GONE
    }

    private fun releaseVideoPlayer() {
        videoPlayer?.playerView?.let(::hideViewWithFade)
        videoPlayer?.releasePlayer()
    }

    /**
     * Each attempt waits 200 ms. With 5 retries there are at most 6 attempts, about 1200 ms in
     * total, before the item is left without a player.
     */
    private fun loadVideoDelayed(position: Int) {
        Handler(Looper.getMainLooper()).postDelayed(
            {
                val playerView = (recyclerView.layoutManager as LinearLayoutManager)
                    .findViewByPosition(position)
                    ?.findViewById<PlayerView>(ViewIds.playerView)

                // The item may not be laid out yet, so try again a limited number of times
                if (playerView == null && viewRetryCount < 5) {
                    viewRetryCount++
                    loadVideoDelayed(position)
                }
                playerView?.let {
                    feedList[position].nuggetData?.thumbnail?.get("videoUrl")
                        ?.let { videoUrl ->
                            releaseVideoPlayer()
                            videoPlayer =
                                VideoPlayerController(it, videoUrl, context, autoPlay = true)
                            playVideoAt(position)
                        }
                }
            }, 200
        )
    }

    /**
     * Returns true only when the position is in range and the thumbnail map has a "videoUrl" key.
     * For example, position 3 in a list of size 3 returns false. On true, loading continues
     * asynchronously and the caller must not schedule a timed advance.
     */
    private fun playVideoIfPresent(position: Int): Boolean {
        if (feedList.isNotEmpty() && feedList.size > position) {
            val isVideo =
                feedList[position].nuggetData?.thumbnail?.containsKey("videoUrl")
            if (isVideo == true) {
                viewRetryCount = 0
                loadVideoDelayed(position)
                return true
            }
        }
        return false
    }

    fun resumeFromScroll() {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        // Prefers the first fully visible item and falls back to the first partly visible one.
        val firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition()
            .takeIf { it != RecyclerView.NO_POSITION } ?: layoutManager.findFirstVisibleItemPosition()
        // Set before scrolling so the scroll this causes does not re-enter resumeFromScroll
        // through the idle listener.
        lockScrollCallback = true
        releaseVideoPlayer()
        scrollToItem(firstVisible)
    }

    private fun attachScrollAndTouchListeners() {
        recyclerView.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Reacts only when a user-driven scroll settles.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && lockScrollCallback.not()) {
                        // Cancels the pending timed advance so it does not jump past the item
                        // about to be shown.
                        scrollRunnable?.let { scrollHandler.removeCallbacks(it) }
                        resumeFromScroll()
                    }
                }
            }
        )

        // Returning false leaves the touch unconsumed, so the RecyclerView still scrolls.
        recyclerView.setOnTouchListener { _, _ ->
            lockScrollCallback = false
            false
        }
    }

    /**
     * The listener captures this position, so a finished video advances to position + 1.
     */
    private fun playVideoAt(position: Int) {
        with(videoPlayer) {
            this?.initializePlayer()
            this?.completionListener = object : FeedVideoTracker.VideoCompletionListener {
                override fun onVideoCompleted() {
                    releaseVideoPlayer()
                    scrollToItem(position + 1)
                }
            }
        }
    }

    fun onPause() {
        scrollRunnable?.let { scrollHandler.removeCallbacks(it) }
        // Cleared before release so a finished video cannot advance the feed while paused.
        videoPlayer?.completionListener = null
        releaseVideoPlayer()
    }

    fun onResume() {
        // Restarts the current item from scratch, with a new 5 s timer or a new video load.
        if (currentPosition != -1) showItem(currentPosition)
    }

    /**
     * Example with size 4: position 4 scrolls to 0 and shows item 0 after 300 ms. Positions 0–3
     * are shown straight after the scroll.
     */
    private fun scrollToItem(position: Int) {
        if (feedList.size > position) recyclerView.scrollToPosition(position).run {
            showItem(position)
        }
        else {
            recyclerView.scrollToPosition(0)
            Handler(Looper.getMainLooper()).postDelayed({ showItem(0) }, 300)
        }
    }

    private fun showItem(position: Int) {
        currentPosition = position
        if (playVideoIfPresent(position).not()) scheduleNextItem(position)
        if (feedList.isNotEmpty()) autoScrollStarted = true
    }

    /**
     * Keeps at most one pending timer by removing the previous one first.
     */
    private fun scheduleNextItem(position: Int) {
        scrollRunnable?.let { scrollHandler.removeCallbacks(it) }
        scrollRunnable = Runnable { scrollToItem(position + 1) }
        scrollHandler.postDelayed(scrollRunnable!!, 5000)
    }
}
