/*
 * Shows a single play/pause image button that drives an ExoPlayer streaming one audio URL, and
 * reports the start and end of narration to a BaseCardView.AudioNarrateCallBack. A caller sets
 * audioUrl, isAutoPlay and isBlackButton, then calls publish, which stores the callback, shows the
 * play icon and builds the player. Until publish runs, exoPlayer is uninitialized and the click,
 * pause and stop paths do nothing. Player state changes come back through onPlayerStateChanged
 * into handlePlaybackState, which keeps the icon in step with playWhenReady, performs the one-time
 * autoplay and rewinds at the end.
 */
package com.renrirel.knownuggetssdk.lms.views.customviews

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import app.binding.AudioCustomViewBinding
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.renrirel.knownuggetssdk.DrawableResourceIds
import com.renrirel.knownuggetssdk.lms.views.coursecards.BaseCardView

class AudioPlayView : RelativeLayout, Player.Listener {

    lateinit var binding: AudioCustomViewBinding
    lateinit var audioNarrateCallBack: BaseCardView.AudioNarrateCallBack
    lateinit var exoPlayer: SimpleExoPlayer
    /**
     * When true, the first STATE_READY starts playback and fires onAudioStarted.
     * handlePlaybackState then clears it, so later ready states don't restart the audio.
     */
    var isAutoPlay: Boolean = false
    /**
     * Selects the black play/pause drawables instead of the default pair in setButtonOnTheme.
     */
    var isBlackButton: Boolean = false
    /**
     * Read only in initializePlayer, so it must be set before publish for the player to load it.
     */
    var audioUrl: String = ""

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context, null)
    }

    fun initView(context: Context, attrs: AttributeSet?) {
        binding = AudioCustomViewBinding.inflate(LayoutInflater.from(context), this, true)
        setupClickListener(context)
    }

    fun setupClickListener(context: Context) {
        binding.imageView.setOnClickListener {
            togglePlayback()
        }
    }

    /**
     * Flips playback based on the player's own isPlaying rather than a stored flag. With no player
     * built yet, the click is ignored.
     */
    fun togglePlayback() {
        if (::exoPlayer.isInitialized) {
            val isCurrentlyPlaying = exoPlayer.isPlaying
            val newPlayState = !isCurrentlyPlaying
            updatePlayState(newPlayState)
        }
    }

    /**
     * toPause true shows the pause icon, which is the state while audio plays. false shows the
     * play icon.
     */
    private fun setButtonOnTheme(toPause: Boolean) {
        if (isBlackButton) {
            if (toPause) {
                binding.imageView.setImageDrawable(context?.resources?.getDrawable(DrawableResourceIds.black_pause_circle_lms))
            } else {
                binding.imageView.setImageDrawable(context?.resources?.getDrawable(DrawableResourceIds.black_play_circle_lms))
            }
        } else {
            if (toPause) {
                binding.imageView.setImageDrawable(context?.resources?.getDrawable(DrawableResourceIds.pause_button))
            } else {
                binding.imageView.setImageDrawable(context?.resources?.getDrawable(DrawableResourceIds.play_button_lms))
            }
        }
    }

    /**
     * Keeps the icon and the player in step. exoPlayer is lateinit, so calling this before publish
     * throws; this is why pausePlaying, stopPlaying and togglePlayback check isInitialized first.
     */
    fun updatePlayState(playing: Boolean) {
        setButtonOnTheme(playing)
        exoPlayer.playWhenReady = playing
    }

    fun pausePlaying() {
        if (::exoPlayer.isInitialized) {
            updatePlayState(false)
        }
    }

    /**
     * The callback is stored before the player exists, so it is set by the time any READY or ENDED
     * state arrives. Each call builds a new player through initializePlayer.
     */
    fun publish(audioNarrateCallBack: BaseCardView.AudioNarrateCallBack) {
        this.audioNarrateCallBack = audioNarrateCallBack
        setButtonOnTheme(false)
        initializePlayer()
    }

    /**
     * Pauses first so the icon shows play, then releases the player's resources.
     */
    fun stopPlaying() {
        if (::exoPlayer.isInitialized) {
            updatePlayState(false)
            exoPlayer.release()
        }
    }

    /**
     * Builds a progressive single-file source from audioUrl, using a default data source tagged
     * with a KnowNuggetsSDK user agent. The listener registered here is what feeds
     * handlePlaybackState.
     */
    fun initializePlayer() {
        exoPlayer = SimpleExoPlayer.Builder(context).build()
        val dataSourceFactory = DefaultDataSourceFactory(
            context,
            Util.getUserAgent(context, "KnowNuggetsSDK")
        )
        val audioItem = MediaItem.fromUri(Uri.parse(audioUrl))
        val audioSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(audioItem)
        exoPlayer.setMediaSource(audioSource)
        exoPlayer.prepare()
        exoPlayer.addListener(this)
    }

    override fun onPlayerError(error: PlaybackException) {
        super.onPlayerError(error)
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        super.onPlayerStateChanged(playWhenReady, playbackState)
        handlePlaybackState(playWhenReady, playbackState)
    }

    fun handlePlaybackState(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            Player.STATE_READY -> {
                if (isAutoPlay) {
                    audioNarrateCallBack.onAudioStarted()
                    updatePlayState(true)
                    isAutoPlay = false
                } else {
                    // Without autoplay, READY only mirrors playWhenReady onto the icon, for
                    // example when it is reached again after buffering.
                    if (playWhenReady) {
                        setButtonOnTheme(true)
                    } else {
                        setButtonOnTheme(false)
                    }
                }
            }

            // On completion the icon returns to play and the callback is told. Seeking to 0 makes
            // the next tap replay from the start instead of staying at the end.
            Player.STATE_ENDED -> {
                updatePlayState(false)
                audioNarrateCallBack.onAudioEnded()
                exoPlayer.seekTo(0)
            }
        }
    }
}
