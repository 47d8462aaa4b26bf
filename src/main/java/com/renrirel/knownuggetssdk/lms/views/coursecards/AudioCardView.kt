/*
 * Plays one audio clip inside a course card. When card data is set, the payload's "audio" or
 * "audios" list is read, and an ExoPlayer is built for each entry with a String URL; each new
 * player replaces the one before it, so the last such URL is the one loaded. Player callbacks and
 * button clicks switch the controls between a progress bar, a play button and a pause button. A
 * main-looper handler and runnable pass control back and forth every 100 ms to refresh the timer
 * and seek bar, report the elapsed time and stop at the end. Any existing player is torn down
 * before a new one is built, and again when the view detaches.
 */
package com.renrirel.knownuggetssdk.lms.views.coursecards

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import app.map.MapAccessors
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.renrirel.knownuggetssdk.LayoutIds
import com.renrirel.knownuggetssdk.ViewIds
import com.renrirel.knownuggetssdk.utils.SecurePrefs
import java.lang.ref.WeakReference
import java.util.Locale

class AudioCardView : BaseCardView, Player.Listener {

    private var audioLayout: RelativeLayout? = null
    private var playButton: ImageView? = null
    private var pauseButton: ImageView? = null
    private var seekBar: SeekBar? = null
    private var timerText: TextView? = null
    private var progressBar: android.widget.ProgressBar? = null
    private var exoPlayer: SimpleExoPlayer? = null
    /**
     * Set from the player's duration in milliseconds each time playback is started by
     * onPlayButtonClicked.
     */
    private var durationMs: Long? = null
    /**
     * Starts from the stored preference, which defaults to true. setExoplayer overwrites it with
     * the card's "autoPlayAudio" flag, which defaults to false, and STATE_READY clears it after
     * one automatic start.
     */
    private var autoPlayEnabled = true

    /**
     * The handler and runnable each hold this view through a WeakReference, so queued updates do
     * not keep a detached card in memory.
     */
    private val seekHandler: SeekBarHandler = SeekBarHandler(this)
    private val seekRunnable: SeekBarRunnable = SeekBarRunnable(this)

    constructor(context: Context?) : super(context) {
        initView(context, null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        initView(context, attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context, attrs)
    }

    private fun initView(context: Context?, attrs: AttributeSet?) {
        val view: View =
            LayoutInflater.from(context).inflate(LayoutIds.lms_audio_card_view, this, true)
        bindViews(view)
    }

    private fun bindViews(view: View) {
        audioLayout = view.findViewById(ViewIds.rlAudioLayout)
        playButton = view.findViewById(ViewIds.ivPlayBtn)
        pauseButton = view.findViewById(ViewIds.ivPauseBtn)
        seekBar = view.findViewById(ViewIds.seekBar)
        // The thumb drawable is mutated before it is made transparent, so the alpha change does
        // not reach other seek bars that share the drawable. With the bar also disabled, its
        // progress is driven only by the update runnable.
        seekBar?.thumb?.mutate()?.alpha = 0
        seekBar?.isEnabled = false
        timerText = view.findViewById(ViewIds.tvAudioTimer)
        progressBar = view.findViewById(ViewIds.progressBar)
        autoPlayEnabled = SecurePrefs.getBooleanPref(context, "Knownuggets", "autoplay_video", true)
        initBaseView(view)
    }


    private fun loadAudioFromPayload() {
        // Audio shows only when "payload" is a HashMap holding an "audio" or "audios" ArrayList.
        // "audio" is checked first; if neither key is present, the audio layout's visibility is
        // left as the layout file sets it.
        if (mCardData != null && mCardData!!.containsKey("payload")) {
            val payLoadData: Any? = mCardData!!["payload"]
            if (payLoadData is HashMap<*, *>) {
                val payLoadMap: HashMap<String, Any> =
                    payLoadData as HashMap<String, Any>
                if (payLoadMap.containsKey("audio") && payLoadMap["audio"] is ArrayList<*>) {
                    audioLayout?.visibility = VISIBLE
                    mPdfDivider?.visibility = VISIBLE
                    // The cast to a list of maps is unchecked, so the elements are only treated as
                    // HashMaps when the loop reads them.
                    setAudioPlayerAfterPayloadResolve(payLoadMap["audio"] as ArrayList<HashMap<String, Any>>)
                } else if (payLoadMap.containsKey("audios") && payLoadMap["audios"] is ArrayList<*>) {
                    audioLayout?.visibility = VISIBLE
                    mPdfDivider?.visibility = VISIBLE
                    setAudioPlayerAfterPayloadResolve(payLoadMap["audios"] as ArrayList<HashMap<String, Any>>)
                }
            }
        }
    }

    private fun setAudioPlayerAfterPayloadResolve(audio: ArrayList<HashMap<String, Any>>) {
        for (i in audio) {
            // Entries with no String "url" are skipped. Each valid entry marks the audio as not
            // yet consumed and rebuilds the player.
            if (i.containsKey("url") && i["url"] is String) {
                mConsumptionMap[BaseCardView.MediaConsumptionConstant.AUDIO] = false
                setExoplayer(i["url"] as String)
            }
        }
    }


    private fun setExoplayer(url: String) {
        // Releases any earlier player and cancels the pending seek updates before the new player
        // is created.
        onDestroy()
        exoPlayer = SimpleExoPlayer.Builder(context).build()
        val dataSourceFactory: DefaultDataSourceFactory = DefaultDataSourceFactory(
            context,
            Util.getUserAgent(
                context,
                "KnowNuggetsSDK"
            )
        )
        val mediaSource: ProgressiveMediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(MediaItem.fromUri(url))
        exoPlayer?.prepare(mediaSource)
        exoPlayer?.addListener(this)
        // Card data overrides the preference read in bindViews; with no card data, autoplay is
        // off.
        autoPlayEnabled =
            mCardData?.let { MapAccessors.getBooleanOrDefault(it, "autoPlayAudio", false) } ?: false
        setViewListeners()
    }

    private fun setViewListeners() {
        playButton?.setOnClickListener(this)
        pauseButton?.setOnClickListener(this)
        // Starts the update loop. After this, the runnable and SeekBarHandler keep rescheduling
        // each other until stopSeekUpdates runs.
        seekHandler!!.postDelayed(seekRunnable, 100)
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (exoPlayer != null && fromUser) {
                    exoPlayer!!.seekTo(progress.toLong())
                }
                // This runs for runnable-driven changes as well as user drags, because progress
                // and max are both in milliseconds. For example, 59,500 of 60,000 ms gives 99.17%,
                // which counts, while 59,400 gives exactly 99.0, which does not.
                val percentage = progress.toDouble() / exoPlayer!!.duration * 100
                // Nearly played to the end counts the audio as consumed
                if (percentage > 99) {
                    // Only the first crossing calls checkAndConsumeCard; later updates see the
                    // flag already set.
                    if (mConsumptionMap[BaseCardView.MediaConsumptionConstant.AUDIO] != true) {
                        mConsumptionMap[BaseCardView.MediaConsumptionConstant.AUDIO] = true
                        checkAndConsumeCard()
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        if (view?.id == ViewIds.ivPlayBtn) {
            onPlayButtonClicked()
        } else if (view?.id == ViewIds.ivPauseBtn) {
            pausePlayback()
        }
    }

    /**
     * The controls are reset first, and the branches below then pick which button stays visible.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            Player.STATE_READY -> {
                // ready
                resetControls()
                if (autoPlayEnabled) {
                    // Autoplay goes through the same path as a user tap, so the timer and seek bar
                    // max are set up too.
                    onPlayButtonClicked()
                    autoPlayEnabled = false
                } else if (exoPlayer != null && exoPlayer!!.playWhenReady) {
                    showPauseButton()
                } else {
                    showPlayButton()
                }
            }

            Player.STATE_BUFFERING -> {
                // buffering
                showProgressBar()
            }

            else -> {}
        }
    }

    override fun onPlayerError(error: PlaybackException) {
    }

    /**
     * When loading stops, the visible button follows playWhenReady, but resetControls runs
     * afterwards and always leaves the play button showing.
     */
    override fun onLoadingChanged(isLoading: Boolean) {
        if (!isLoading) {
            if (exoPlayer != null) {
                if (exoPlayer!!.playWhenReady) {
                    showPauseButton()
                } else {
                    showPlayButton()
                }
            } else {
                showPlayButton()
            }
            resetControls()
        } else {
            showProgressBar()
        }
    }

    /**
     * With no player this only cancels the update loop. Otherwise the player is stopped, unhooked
     * from this listener, released and cleared.
     */
    fun onDestroy() {
        stopSeekUpdates()
        if (exoPlayer != null) {
            exoPlayer!!.stop()
            exoPlayer?.removeListener(this)
            exoPlayer?.release()
            exoPlayer = null
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onDestroy()
        // onDestroy has already set exoPlayer to null, so this release finds no player to act on.
        releasePlayer()
    }

    fun onPause() {
        showPlayButton()
        exoPlayer?.playWhenReady = false
    }

    /**
     * Requires a built player. The remainder test passes only for a total of at least one second,
     * so a duration under one second, or a negative one, leaves the progress bar showing and
     * nothing plays.
     */
    fun onPlayButtonClicked() {
        val minutes = exoPlayer!!.duration / 1000 / 60
        val totalSecs = exoPlayer!!.duration / 1000
        val secs = exoPlayer!!.duration / 1000
        // A positive total of whole minutes is bumped by one so its remainder is 1 and passes the
        // check below. For example, 125 s gives a remainder of 5, while 120 s is bumped to 121
        // and gives 1.
        val remainderSecs = (if (totalSecs > 0L && totalSecs % 60 == 0L) totalSecs + 1 else totalSecs) % 60
        showProgressBar()
        if (remainderSecs > 0) {
            // The timer shows the total length. For example, 125,000 ms gives minutes 2 and 125 %
            // 60 = 5, so the text is "02:05".
            val duration = String.format("%02d:%02d", minutes, secs % 60)
            if (seekBar != null) {
                seekBar!!.max = exoPlayer!!.duration.toInt()
            }
            durationMs = exoPlayer!!.duration
            timerText?.text = duration
            showPauseButton()
            // Restart from the beginning when the previous playback reached the end
            if (exoPlayer!!.currentPosition / 100.toLong() == exoPlayer!!.duration / 100) {
                exoPlayer?.seekTo(0)
            }
            exoPlayer?.playWhenReady = true
        }
    }

    private fun resetControls() {
        progressBar?.visibility = GONE
        playButton?.visibility = VISIBLE
        pauseButton?.visibility = GONE
    }

    private fun showPauseButton() {
        progressBar?.visibility = GONE
        playButton?.visibility = GONE
        pauseButton?.visibility = VISIBLE
    }

    private fun showProgressBar() {
        progressBar?.visibility = VISIBLE
        playButton?.visibility = GONE
        pauseButton?.visibility = GONE
    }

    private fun pausePlayback() {
        showPlayButton()
        exoPlayer?.playWhenReady = false
    }

    private fun showPlayButton() {
        progressBar?.visibility = GONE
        playButton?.visibility = VISIBLE
        pauseButton?.visibility = GONE
    }

    private fun releasePlayer() {
        exoPlayer?.release()
        exoPlayer = null
    }

    private fun stopSeekUpdates() {
        // A null token removes both the posted runnable and the queued wake-up messages, which
        // stops the loop.
        seekHandler!!.removeCallbacksAndMessages(null)
    }

    override fun setCardData(cardData: HashMap<String, Any>) {
        // super must run first so that mCardData is set before the payload is read. The elapsed
        // time is then reported as 0.
        super.setCardData(cardData)
        loadAudioFromPayload()
        setImage()
        checkAndConsumeCard()
        mVideAudioCallback?.onCurrentTime((0).toLong())
    }

    // Updates the timer and seek bar while playing, then schedules the next update
    class SeekBarRunnable(audioCardView: AudioCardView) : Runnable {
        private val viewRef: WeakReference<AudioCardView>
        override fun run() {
            // Once the view has been collected, the runnable returns without rescheduling, which
            // ends the loop.
            val thisRef = viewRef.get() ?: return
            try {
                // While paused, nothing is updated, but the finally block still schedules the next
                // tick.
                if (thisRef.exoPlayer != null && thisRef.seekBar != null && thisRef.exoPlayer!!.playWhenReady) {
                    val minutes = thisRef.exoPlayer!!.currentPosition / 1000 / 60
                    val secs = thisRef.exoPlayer!!.currentPosition / 1000 % 60
                    val elapsedSecs = thisRef.exoPlayer!!.currentPosition / 1000
                    thisRef.mVideAudioCallback?.onCurrentTime(elapsedSecs)
                    if (secs > 0 || minutes > 0) {
                        val duration = String.format(Locale.getDefault(), "%02d:%02d", minutes, secs)
                        thisRef.timerText?.text = duration
                    } else {
                        thisRef.timerText?.text = "00:00";
                    }
                    if (thisRef.seekBar != null) {
                        thisRef.seekBar!!.progress = thisRef.exoPlayer!!.currentPosition.toInt()
                    }
                    thisRef.showPauseButton()
                    // End detection uses the same 100 ms buckets as onPlayButtonClicked. When the
                    // end is reached, playback stops and, if autoNext is set, the listener is
                    // asked to move to the next card.
                    if (thisRef.exoPlayer?.let { (it.currentPosition.toInt() / 100).toLong() } == thisRef.exoPlayer?.duration?.div(
                            100
                        )
                    ) {
                        thisRef.showPlayButton()
                        thisRef.exoPlayer?.playWhenReady = false
                        if (thisRef.autoNext) {
                            thisRef.mCardConsumptionListener?.moveToNextCard(thisRef.autoNext)
                        }
                    }
                }
            } catch (e: IllegalStateException) {
                // Player calls that throw IllegalStateException are only logged, so one failed
                // tick does not end the loop.
                e.printStackTrace()
            } finally {
                // Message 1 is sent whatever happened above. SeekBarHandler turns it into the next
                // run, 100 ms later.
                thisRef.seekHandler.sendEmptyMessageDelayed(1, 100L)
            }
        }

        init {
            viewRef = WeakReference(audioCardView)
        }
    }

    /**
     * The handler is bound to the main looper, so the runnable updates views on the UI thread.
     */
    class SeekBarHandler(activity: AudioCardView) : Handler(Looper.getMainLooper()) {

        private val activityRef: WeakReference<AudioCardView>

        init {
            activityRef = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityRef.get()
            // The message's what value is ignored. Any message posts the runnable at once, as long
            // as the view still exists.
            activity?.let { post(activity.seekRunnable) }
        }
    }
}
