/*
 * Plays a single audio URL with ExoPlayer and shows a play/pause button, a seek bar and an
 * elapsed-time label. init inflates the binding and wires the button; the caller sets audioUrl and
 * then calls publish with a callback, which builds and prepares a fresh player and registers this
 * view as its listener. The first STATE_READY after publish sizes the seek bar, starts a 100 ms
 * polling loop on the main-thread handler, reports onAudioStarted and starts playback. Later
 * clicks toggle playWhenReady. After stopPlaying releases the player, the next click calls publish
 * again with the stored callback, so a new player is built and autoplays.
 */
package com.renrirel.knownuggetssdk.lms.views.customviews

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.renrirel.knownuggetssdk.DrawableResourceIds
import com.renrirel.knownuggetssdk.lms.views.coursecards.BaseCardView

import app.binding.AudioProgressCustomViewBinding

class AudioPlayProgressView : RelativeLayout, Player.Listener {
    lateinit var binding: AudioProgressCustomViewBinding
    lateinit var exoPlayer: SimpleExoPlayer
    var runnable: Runnable? = null
    var audioUrl = ""
    var isAutoPlay = true
    lateinit var audioNarrateCallBack: BaseCardView.AudioNarrateCallBack
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set by stopPlaying and cleared by publish; togglePlayback uses it to decide whether to
     * rebuild the player.
     */
    private var isReleased = false

    private fun setButtonOnTheme(isPlaying: Boolean) {
        if (isPlaying) {
            binding.imageView.setImageDrawable(
                context?.resources?.getDrawable(
                    DrawableResourceIds.lms_audio_ic_pause_button
                )
            )
        } else {
            binding.imageView.setImageDrawable(
                context?.resources?.getDrawable(
                    DrawableResourceIds.lms_audio_ic_play_button
                )
            )
        }
    }

    /**
     * Whole minutes and seconds. For example, 125000 ms gives 125 s, shown as "02:05", and
     * 3725000 ms shows "62:05".
     */
    fun formatTime(milliseconds: Long): String {
        val totalSeconds = milliseconds / 1000
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60

        return String.format("%02d:%02d", minutes, seconds)
    }

    fun togglePlayback() {
        if (::exoPlayer.isInitialized) {
            if (isReleased) {
                publish(audioNarrateCallBack)
            } else {
                updatePlayback(!exoPlayer.isPlaying)
            }
        }
    }

    fun bindPlayClick(context: Context) {
        binding.frameLayout.setOnClickListener { togglePlayback() }
    }

    fun init(context: Context, attrs: AttributeSet?) {
        binding = AudioProgressCustomViewBinding.inflate(LayoutInflater.from(context), this, true)
        bindPlayClick(context)
    }

    /**
     * Every play or pause from any caller also hides the progress bar.
     */
    fun updatePlayback(isPlaying: Boolean) {
        setButtonOnTheme(isPlaying)
        exoPlayer.playWhenReady = isPlaying
        binding.progressBar.visibility = View.GONE
    }

    fun handlePlayerState(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            Player.STATE_READY -> {
                // isAutoPlay is cleared after the first ready event, so later ready events only
                // sync the button icon with playWhenReady.
                if (isAutoPlay) {
                    setupProgress()
                    toggleSeekUpdates(false)
                    audioNarrateCallBack.onAudioStarted()
                    updatePlayback(true)
                    isAutoPlay = false
                } else {
                    if (exoPlayer != null && playWhenReady) {
                        setButtonOnTheme(true)
                    } else {
                        setButtonOnTheme(false)
                    }
                }
            }
            // Playback is paused first, so after the rewind to 0 the player stays stopped instead
            // of replaying.
            Player.STATE_ENDED -> {
                updatePlayback(false)
                audioNarrateCallBack.onAudioEnded()
                exoPlayer.seekTo(0)
                binding.seekBar.progress = 0
            }
        }
    }

    /**
     * Each tick of the runnable posts itself again, so one post starts a loop that runs every 100
     * ms until removeCallbacks. If setupProgress has not run, runnable is null and nothing
     * happens.
     */
    fun toggleSeekUpdates(stop: Boolean) {
        if (!stop) {
            runnable?.let { handler.postDelayed(it, 100) }
        } else {
            runnable?.let { handler.removeCallbacks(it) }
        }
    }

    fun setupProgress() {
        // The seek bar counts in milliseconds. For example, a 125000 ms track gives max 125000,
        // and at 62500 ms the bar is half full and the label reads "01:02".
        binding.seekBar.max = exoPlayer.duration.toInt()
        binding.seekBar.progress = 0
        runnable = Runnable {
            toggleSeekUpdates(false)
            binding.seekBar.progress = exoPlayer.currentPosition.toInt()
            binding.tvProgress.text = formatTime(exoPlayer.currentPosition)
        }
    }

    fun initPlayer() {
        exoPlayer =
            SimpleExoPlayer.Builder(context).build()

        // Create a media source using the supplied URI.
        val dataSourceFactory =
            DefaultDataSourceFactory(
                context, Util.getUserAgent(
                    context,
                    "KnowNuggetsSDK"
                )
            )
        // audioUrl must be set before publish, because it is read only here when the media source
        // is built.
        val mediaItem: MediaItem = MediaItem.fromUri(Uri.parse(audioUrl))
        val mediaSource =
            ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(mediaItem)

        // Prepare the player with the media source.
        exoPlayer.setMediaSource(mediaSource)
        exoPlayer.prepare()
        exoPlayer.addListener(this)
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        handlePlayerState(playWhenReady, playbackState)
    }

    fun publish(audioNarrateCallBack: BaseCardView.AudioNarrateCallBack) {
        this.audioNarrateCallBack = audioNarrateCallBack
        setButtonOnTheme(false)
        // Re-arms autoplay so the next ready state starts playback and the polling loop.
        isAutoPlay = true
        isReleased = false
        initPlayer()
    }

    /**
     * Only pauses playback; the player and the polling loop keep running.
     */
    fun pausePlaying() {
        if (::exoPlayer.isInitialized) {
            updatePlayback(false)
        }
    }
    /**
     * Polling is removed before release so the runnable does not read a player that has already
     * been released. isReleased then routes the next click through publish.
     */
    fun stopPlaying() {
        if (::exoPlayer.isInitialized) {
            updatePlayback(false)
            toggleSeekUpdates(true)
            exoPlayer.release()
            isReleased = true
            binding.seekBar.progress = 0
        }
    }

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, null)
    }
}
