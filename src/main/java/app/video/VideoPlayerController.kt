/*
 * Plays one progressive media URL through ExoPlayer in a PlayerView, keeping the view transparent
 * until the player first reaches the ready state. initializePlayer must run first: it builds and
 * prepares the player and registers this controller as listener, so state changes flow through
 * handlePlayerState into revealVideo. Autoplay starts muted and reports completion after a seven
 * second preview timer or at playback end. Otherwise playback waits behind playPending until
 * consumePendingDuration starts it.
 */
package app.video

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

class VideoPlayerController(
    val playerView: PlayerView,
    val mediaUrl: String,
    val context: Context,
    val autoPlay: Boolean
) : Player.Listener {

    var player: SimpleExoPlayer? = null
    var readyListener: VideoReadyListener? = null
    /**
     * Set on a non-autoplay reveal or a pause; consumePendingDuration starts playback only while
     * it is true, then clears it.
     */
    var playPending = false
    /**
     * Reset by initializePlayer so revealVideo runs only on the first STATE_READY after each
     * initialization, not after later rebuffering.
     */
    var isFirstPlay = true

    var completionListener: FeedVideoTracker.VideoCompletionListener? = null

    private val previewHandler = Handler(Looper.getMainLooper())
    /**
     * Posted by revealVideo in autoplay mode; STATE_ENDED removes it, so a clip that ends before
     * seven seconds does not also fire notifyCompleted.
     */
    private val previewTimeout = Runnable { notifyCompleted() }

    /** Notifies the completion listener and releases the player. */
    private fun notifyCompleted() {
        completionListener?.onVideoCompleted()
        // Runs after the callback because releasePlayer nulls completionListener.
        releasePlayer()
    }

    fun setMuted(muted: Boolean) {
        if (muted) {
            player?.volume = 0f
        } else {
            player?.volume = 1f
        }
    }

    fun initializePlayer(readyListener: VideoReadyListener? = null) {
        this.readyListener = readyListener
        isFirstPlay = true

        playerView.visibility = View.VISIBLE
        // Stays transparent until revealVideo sets alpha to 1.
        playerView.alpha = 0f

        val builder = SimpleExoPlayer.Builder(context)
        player = builder.build()
        playerView.player = player

        val factory = DefaultDataSourceFactory(context, Util.getUserAgent(context, "KnowNuggetsSDK"))
        val source = ProgressiveMediaSource.Factory(factory).createMediaSource(MediaItem.fromUri(Uri.parse(mediaUrl)))

        player?.prepare(source)
        // Registering this controller routes playback state changes to onPlayerStateChanged.
        player?.addListener(this)
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        handlePlayerState(playWhenReady, playbackState)
    }

    fun handlePlayerState(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            Player.STATE_READY -> {
                player?.apply {
                    if (videoFormat != null) {
                        val format = videoFormat!!
                        val width = format.width
                        val rotationDegrees = format.rotationDegrees
                        if (rotationDegrees == 90 || rotationDegrees == 270) {
                            val rotatedWidth = videoFormat!!.height
                            val rotatedHeight = videoFormat!!.width
                        }
                    }
                }
                if (isFirstPlay) {
                    revealVideo()
                    isFirstPlay = false
                }
            }
            Player.STATE_ENDED -> {
                previewHandler.removeCallbacks(previewTimeout)
                // Unlike the preview timeout path, this reports completion without releasing the
                // player.
                completionListener?.onVideoCompleted()
            }
        }
    }

    /**
     * Reveals the video and triggers playback or notifies the ready listener.
     */
    fun revealVideo() {
        if (autoPlay) {
            // Autoplay runs muted and reports completion after a fixed 7 second preview.
            previewHandler.postDelayed(previewTimeout, 7000L)
            player?.volume = 0f
            player?.setPlayWhenReady(true)
        } else {
            playPending = true
            player?.let {
                readyListener?.onVideoReadyToPlay(it.getDuration())
            }
        }
        // Integer division by 100 compares position and duration in 100 ms buckets, e.g. 9950 and
        // 9999 both give 99, so a player sitting at its end is rewound to the start.
        val position = player?.getCurrentPosition() as Long
        if (position / 100 == (player!!.getDuration() / 100)) {
            player?.seekTo(0)
        }
        playerView.alpha = 1f
    }

    /**
     * Pauses playback and optionally resets to the beginning.
     */
    fun pausePlayback(rewind: Boolean) {
        player?.setPlayWhenReady(false)
        if (rewind) {
            player?.seekTo(0)
        }
        // Marking playback pending lets a later consumePendingDuration call resume from here.
        playPending = true
    }

    fun releasePlayer() {
        // Cleared first, so neither the preview timeout nor STATE_ENDED reaches the old listener
        // after release unless a new one is assigned.
        completionListener = null
        player?.release()
    }

    /**
     * If playback was deferred or paused, starts it now and returns the duration.
     * Returns null if no playback was pending.
     */
    fun consumePendingDuration(): Long? {
        if (playPending) {
            player?.setPlayWhenReady(true)
            playPending = false
            // The duration is read after playWhenReady is set, from the same player instance.
            return player?.getDuration()
        }
        return null
    }

    interface VideoReadyListener {
        fun onVideoReadyToPlay(duration: Long)
    }

}
