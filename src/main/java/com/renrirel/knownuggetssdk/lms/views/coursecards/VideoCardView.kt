/*
 * Shows a course card whose media is either a progressive video played by ExoPlayer through a disk
 * cache, or a YouTube video played in an iframe view, and tracks when the card counts as consumed.
 * setCardData leads to parseCardPayload, which picks the first present list among "video",
 * "videos" and "youtube" and hands each entry to setExoplayer or setYoutubePlayer. For ExoPlayer,
 * a Handler and Runnable pair polls the player every 100 ms to drive the seek bar, the elapsed
 * time, the consumption flag and moving to the next card. Player state callbacks switch the play,
 * pause and loading controls and, for vertical videos, the screen orientation.
 * onDetachedFromWindow stops the polling and releases both players.
 */
package com.renrirel.knownuggetssdk.lms.views.coursecards

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.util.Util
import com.renrirel.knownuggetssdk.R
import com.renrirel.knownuggetssdk.lms.CacheMediaUtil
import com.renrirel.knownuggetssdk.lms.views.customviews.WebViewYTPlayer
import com.renrirel.knownuggetssdk.modelClasses.TimeAgo
import com.renrirel.knownuggetssdk.modelClasses.Typefaces
import com.renrirel.knownuggetssdk.utils.Config
import com.renrirel.knownuggetssdk.utils.DimensionUtils
import com.renrirel.knownuggetssdk.utils.SecurePrefs
import com.renrirel.knownuggetssdk.youtubePlayer.YoutubePlayerIFrameView
import app.map.MapAccessors
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.HashMap

/**
 * Receives ExoPlayer events as a Player.Listener, and clicks through the base class onClick, which
 * is overridden further down.
 */
class VideoCardView : BaseCardView, Player.Listener {
    private var playerView: PlayerView? = null
    private var thumbnailContainer: RelativeLayout? = null
    private var progressBar: ProgressBar? = null
    private var playerControlsLayout: LinearLayout? = null
    private var playButton: ImageView? = null
    private var pauseButton: ImageView? = null
    private var seekBar: SeekBar? = null
    private var progressPercent: TextView? = null
    private var totalDuration: TextView? = null
    private var currentDuration: TextView? = null
    private var fullscreenButton: ImageView? = null
    /**
     * Only one ExoPlayer exists at a time: setExoplayer releases any previous one before building
     * a new one, and onDestroy or releasePlayer set this back to null.
     */
    private var player: SimpleExoPlayer? = null
    private var isVerticalVideo = false
    private var textContentScroll: ScrollView? = null
    /**
     * Read from SecurePrefs in bindViews and cleared after the first ready state starts playback,
     * so later ready states do not restart the video.
     */
    private var autoPlay: Boolean = true
    /**
     * Holds the state of toggleFullscreen, not the real device orientation; true means the next
     * toggle asks for landscape.
     */
    private  var isPortrait = true;
    private var controlsContainer: LinearLayout? = null
    private var youtubeContainer: LinearLayout? = null
    private var ytViewContainer: RelativeLayout? = null
    private var ytPlayButton: ImageView? = null
    private var ytPauseButton: ImageView? = null
    private var ytCurrentDuration: TextView? = null
    private var ytSeekBar: SeekBar? = null
    private var ytPlayerView: YoutubePlayerIFrameView? = null
    private var ytTotalDuration: TextView? = null
    private var webPlayer: WebViewYTPlayer? = null
    private var ytFullscreenButton: ImageView? = null
    /**
     * Set when a video flagged as vertical turns out wider than it is tall after rotation is
     * applied.
     */
    private var forcedLandscape = false
    /**
     * Flipped on each tap of the thumbnail container while a vertical video is shown.
     */
    private var headerVisible: Boolean = true
    /**
     * Seconds of playback after which the video counts as consumed; each parsed entry overwrites
     * it and defaults to 30.
     */
    private var consumeTimeSec = 30
    /**
     * Stays true until the first consumption, so checkAndConsumeCard runs at most once for each
     * instance across the seek tick and both YouTube callbacks.
     */
    private var consumptionPending: Boolean = true
    constructor(context: Context) : super(context) {
        inflateView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateView(context, attrs)
    }

    /**
     * Holds the card only weakly, so a pending message does not keep a detached view alive; once
     * the card is collected, the polling chain ends at the next message.
     */
    private class SeekBarHandler(activity: VideoCardView) : Handler(Looper.getMainLooper()) {
        private val cardRef: WeakReference<VideoCardView> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val card: VideoCardView = cardRef.get() ?: return
            // Any message, whatever its code, just posts the seek runnable on the main looper.
            post(card.seekRunnable)
        }
    }

    // Updates the seek bar, elapsed time and consumption state, then reschedules itself every 100 ms
    private class SeekBarRunnable(videoCardView: VideoCardView) : Runnable {
        private val cardRef: WeakReference<VideoCardView> = WeakReference(videoCardView)

        override fun run() {
            val card: VideoCardView = cardRef.get() ?: return
            try {
                // Skips the tick while no player or seek bar exists, but the finally block still
                // reschedules it.
                if (card.player != null && card.seekBar != null) {
                    val exo = card.player!!
                    // Nothing is updated while paused, so the elapsed text and progress freeze at
                    // the last playing tick.
                    if (exo.playWhenReady) {
                        val sec = exo.currentPosition / 1000
                        // Whole minutes: 3,725 s shows as 62:05.
                        val min = sec / 60

                        // Example: a position of 65,400 ms gives sec 65, min 1, second 5, shown as
                        // "01:05".
                        val second = (exo.currentPosition / 1000) % 60
                        val tcs = (exo.currentPosition / 1000)
                        card.mVideAudioCallback?.let {
                            it.onCurrentTime(tcs)
                        }
                        // Positions under one second show "00:00" and skip the consumption check.
                        if (tcs <= 0) {
                            card.currentDuration?.text = "00:00"
                        } else {
                            Log.d("seekbar", "sec ${second}tcs $tcs")
                            val secs = tcs.toInt()
                            if (card.consumptionPending) {
                                // Long videos count as consumed once playback reaches
                                // consumeTimeSec, for example at 30 s of a 120 s video.
                                if (secs >= card.consumeTimeSec) {
                                    card.mConsumptionMap[BaseCardView.VIDEO] = true
                                    card.checkAndConsumeCard()
                                    card.consumptionPending = false
                                }

                                val td = exo.duration.toInt() / 1000

                                Log.d("seekbar", "td $td")
                                // Short videos count as consumed near the end instead: with a
                                // 20,500 ms duration td is 20, which is at most 30, so consumption
                                // happens at 18 s.
                                if (td <= card.consumeTimeSec) {
                                    if (secs >= td - 2) {
                                        card.mConsumptionMap[BaseCardView.VIDEO] = true
                                        card.checkAndConsumeCard()
                                        card.consumptionPending = false
                                    }
                                }
                            }
                            card.currentDuration?.text = String.format(Locale.getDefault(), "%02d:%02d", min, second)
                        }
                        // Progress is in milliseconds, matching the seek bar max that
                        // onPlayButtonClicked sets from the duration.
                        card.seekBar?.progress = exo.currentPosition.toInt()
                        card.showPauseButton()
                        // Compares 100 ms buckets: with a duration of 20,537 ms the end bucket is
                        // 205, so any position from 20,500 to 20,599 ms pauses and shows the play
                        // button.
                        if ((exo.currentPosition.toInt() / 100).toLong() == exo.duration / 100) {
                            card.showPlayButton()
                            card.player?.playWhenReady = false
                        }

                        // Uses the same 100 ms end bucket as the pause above, so it matches on
                        // one tick only; moving on happens only with autoNext or a vertical video.
                        if ((exo.currentPosition.toInt() / 100).toLong() == exo.duration / 100) {
                            if (card.autoNext || card.isVerticalVideo) {
                                card.mCardConsumptionListener?.let {
                                    it.moveToNextCard(card.autoNext)
                                }
                            }
                        }
                    }
                }
            } catch (e: IllegalStateException) {
                // Player calls can throw IllegalStateException; the error is only printed and
                // polling continues.
                e.printStackTrace()
            } finally {
                // Keeps the loop running: the handler posts this runnable again after 100 ms until
                // cancelSeekUpdates clears the queue.
                card.seekHandler.sendEmptyMessageDelayed(1, 100)
            }
        }
    }

    /**
     * Read only by removeTimer, which cancels them when they are set; the 100 ms polling uses
     * seekHandler instead.
     */
    private var seekTimer: Timer? = null
    private var seekTimerTask: Runnable? = null
    /**
     * The handler and runnable are built once per view and shared by every player this view
     * creates.
     */
    private val seekHandler: SeekBarHandler = SeekBarHandler(this)
    private val seekRunnable: SeekBarRunnable = SeekBarRunnable(this)

    /**
     * Switches to the native video layout, replaces any previous player, and prepares the URL
     * through a caching data source.
     */
    private fun setExoplayer(url: String) {
        showVideoView()
        // Removing the listener before release keeps callbacks of the old player from reaching
        // this view.
        player?.let {
            it.removeListener(this)
            it.release()
        }
        player = SimpleExoPlayer.Builder(context).build()
        playerView?.setPlayer(player)
        val dataSourceFactory: DefaultDataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context, "MediaKit"))
        // The cache data source serves bytes from the "COURSE_LMS" download cache first and
        // fetches from the network factory otherwise.
        val builder = CacheDataSource.Factory().setCache(CacheMediaUtil.getDownloadCache(context, "COURSE_LMS")).setUpstreamDataSourceFactory(dataSourceFactory)
        val factory: ProgressiveMediaSource.Factory = ProgressiveMediaSource.Factory(builder)
        val mediaSource: ProgressiveMediaSource = factory.createMediaSource(MediaItem.fromUri(url))
        // Only prepares the media; playback starts when playWhenReady becomes true in
        // onPlayButtonClicked.
        player?.prepare(mediaSource)
        player?.addListener(this)
        // Binds the buttons and starts the 100 ms seek polling for the new player.
        setViewListeners()
    }

    private fun setPlayerControlsData(duration: Double) {
        // Formats the duration with TimeAgo.getDuration.
        totalDuration?.text = TimeAgo.getDuration(duration)
    }

    /**
     * Shows the YouTube layout, clears its time labels, then passes the video id to the iframe
     * view.
     */
    private fun setYoutubePlayer(url: String) {
        showYoutubeView()
        resetYoutubeTimeViews()
        setupYoutubePlayer(url)
    }

    /**
     * Resets only the total to "00:00"; the current time label keeps its text and only gets the
     * light font.
     */
    private fun resetYoutubeTimeViews() {
        ytTotalDuration?.text = "00:00"
            ytTotalDuration?.typeface = Typefaces.get(context, Config.FONT_LIGHT)
            ytCurrentDuration?.typeface = Typefaces.get(context, Config.FONT_LIGHT)
    }

    /**
     * Restores the non-fullscreen layout: the player area gets a fixed 270 dp height and the text,
     * PDF divider and attachment come back.
     */
    private fun showNormalLayout() {
        thumbnailContainer?.let {
            val params = it.getLayoutParams() as ConstraintLayout.LayoutParams
            params.height = DimensionUtils.dpToPx(thumbnailContainer?.resources, 270f).toInt()
            it.layoutParams = params
        }
        textContentScroll?.visibility = View.VISIBLE
        mPdfDivider?.visibility = View.VISIBLE
        mRlPdfAttachment?.visibility = View.VISIBLE
        setPdfLayout()
        mNextPrevButtonListener?.showHeaderAndFooter()
    }


    /**
     * Both helpers hide the controls layout, so showing play or pause also ends any loading state.
     */
    private fun showPauseButton() {
        playButton?.visibility = View.INVISIBLE
        pauseButton?.visibility = View.VISIBLE
        playerControlsLayout?.visibility = View.INVISIBLE
    }
    private fun showPlayButton() {
        pauseButton?.visibility = View.INVISIBLE
        playButton?.visibility = View.VISIBLE
        playerControlsLayout?.visibility = View.INVISIBLE
    }

    private fun showControls() {
        playerControlsLayout?.visibility = View.VISIBLE
    }


    private fun onPlaybackStarted() {
    }

    private fun stopSeekTimer() {
        removeTimer()
    }

    /**
     * Requires the context to be an AppCompatActivity; the cast throws for any other context.
     */
    private fun inflateView(context: Context, attrs: AttributeSet?) {
        (context as AppCompatActivity).fragmentManager.findFragmentById(R.id.ytplayerFrag)
        // Inflates with this view as the parent and attaches it, so the layout becomes this card's
        // children.
        val view: View = LayoutInflater.from(context).inflate(R.layout.lms_video_card_view, this, true)
        bindViews(view)
    }


    private fun bindViews(view: View) {
        playerView = view.findViewById(R.id.playerView)
        thumbnailContainer = view.findViewById(R.id.rlPlayerThumbnailContainer)
        progressBar = view.findViewById(R.id.progressBar)
        playerControlsLayout = view.findViewById(R.id.rlPlayerControlsLayout)
        playButton = view.findViewById(R.id.ivPlay)
        pauseButton = view.findViewById(R.id.ivPause)
        seekBar = view.findViewById(R.id.playerSeekBar)
        // The user cannot drag the native seek bar; its progress is set only by the polling tick.
        seekBar?.setEnabled(false)
        totalDuration = view.findViewById(R.id.tvTotalDuration)
        progressPercent = view.findViewById(R.id.tv_progress_percent)
        currentDuration = view.findViewById(R.id.tvCurrentDuration)
        fullscreenButton = view.findViewById(R.id.fullscreen_button_normal)
        textContentScroll = view.findViewById(R.id.svTextContent)
        controlsContainer = view.findViewById(R.id.llPlayerControlsLayout)
        youtubeContainer = view.findViewById(R.id.VideoView)
        ytViewContainer = view.findViewById(R.id.view_yt)
        ytFullscreenButton = view.findViewById(R.id.yt_fullscreen_button)
        ytPauseButton = view.findViewById(R.id.ivYtPause)
        ytPlayButton = view.findViewById(R.id.ivYtPlay)
        ytCurrentDuration = view.findViewById(R.id.initDuration)
        ytSeekBar = view.findViewById(R.id.yt_seekbar)
        ytPlayerView = view.findViewById(R.id.youtube_player)
        ytSeekBar?.isEnabled = false
        ytTotalDuration = view.findViewById(R.id.duration)
        // All these clicks go to onClick, which tells them apart by view id.
        ytPlayButton?.setOnClickListener(this)
        ytPauseButton?.setOnClickListener(this)
        thumbnailContainer?.setOnClickListener(this)
        ytFullscreenButton?.setOnClickListener(this)
        // Defaults to true when the preference has never been stored.
        autoPlay = SecurePrefs.getBoolean(context, "Knownuggets", "autoplay_video", true)
        // Lets the base class bind its shared views, such as the PDF attachment fields used by the
        // layout helpers.
        initBaseView(view)
    }

    fun handlePlayerError(error: PlaybackException?) {}


    /**
     * Passes the time labels and seek bar to the iframe view, which updates them itself, and hands
     * it the consumption threshold that the native tick applies.
     */
    private fun setupYoutubePlayer(id: String) {
        ytPlayerView!!.setVideoId(id)
        ytPlayerView!!.setCurrentDurationView(ytCurrentDuration)
        ytPlayerView!!.setTotalDurationView(ytTotalDuration)
        ytPlayerView!!.setSeekBar(ytSeekBar)
        ytPlayerView!!.setConsumptionTimeinSec(consumeTimeSec)
        ytPlayerView!!.setConsumptionTimeReachedCallBack(object : YoutubePlayerIFrameView.ConsumptionListener {
            override fun OnConsumptionTimeReached() {
                if (consumptionPending) {
                    mConsumptionMap[BaseCardView.VIDEO] = true
                    checkAndConsumeCard()
                    consumptionPending = false
                }
            }

            // Ending counts as consumption even if the threshold was never reached, then moves on
            // under the same autoNext or vertical rule as the native player.
            override fun OnVideoEnded() {
                if (consumptionPending) {
                    mConsumptionMap[BaseCardView.VIDEO] = true
                    checkAndConsumeCard()
                    consumptionPending = false
                }
                if (autoNext || isVerticalVideo) {
                    mCardConsumptionListener?.let {
                        it.moveToNextCard(autoNext)
                    }
                }
            }
        })
    }


    /**
     * Each entry resets the video flag in the consumption map and sets its own threshold; when
     * several entries carry a URL, each call replaces the previous player, so the last one is what
     * plays.
     */
    fun parseVideoList(map: HashMap<String, Any>, list: ArrayList<HashMap<String, Any>>) {
        for (mapList in list) {
            mConsumptionMap[BaseCardView.VIDEO] = false
            consumeTimeSec = MapAccessors.getLongOrDefault(mapList, "consumeTime", 30L).toInt()
            if (mapList.containsKey("url")) {
                if (mapList["url"] is String) {
                    setExoplayer(mapList["url"] as String)
                }
            }
            // Only a Boolean true switches to vertical mode; a false, missing or non-Boolean value
            // leaves the current layout as it is.
            val tempIsVertical = mapList["isVerticalVideo"]
            tempIsVertical?.let {
                if (it is Boolean) {
                    if (it) {
                        thumbnailContainer?.let { container ->
                            val params = container.getLayoutParams() as ViewGroup.LayoutParams
                            params.height = ViewGroup.LayoutParams.MATCH_PARENT
                            isVerticalVideo = true
                            container.layoutParams = params
                        }
                    }
                }

            }
        }
    }

    /**
     * parseCardPayload reads mCardData, so it runs after the base call; the callback then starts
     * at 0 seconds before the first tick reports a time.
     */
    override fun setCardData(cardData: HashMap<String, Any>) {
        super.setCardData(cardData)
        parseCardPayload()
        mVideAudioCallback?.let {
            it.onCurrentTime(0)
        }
    }


    /**
     * Makes the player area fill its parent, using RelativeLayout parameters.
     */
    private fun setLandscapteLayout() {
        thumbnailContainer?.setLayoutParams(RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /**
     * Wires the native controls and starts polling after 100 ms.
     */
    private fun setViewListeners() {
        playButton?.setOnClickListener(this)
        pauseButton?.setOnClickListener(this)
        fullscreenButton?.setOnClickListener(this)
        seekHandler.postDelayed(seekRunnable, 100)
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only seeks on user changes; the tick sets progress in code and would otherwise
                // seek the player back onto itself.
                if (player != null && fromUser) {
                    player!!.seekTo(progress.toLong())
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    private fun showVideoView() {
        playerView?.visibility = View.VISIBLE
        controlsContainer?.visibility = View.VISIBLE
        youtubeContainer?.visibility = View.GONE
    }

    private  fun showYoutubeView() {
        youtubeContainer?.visibility = View.VISIBLE
        ytPlayerView?.visibility = View.VISIBLE
        playerView?.visibility = View.GONE
        controlsContainer?.visibility = View.GONE
    }

    private fun hideControls() {
        playerControlsLayout?.visibility = View.GONE
    }


    /**
     * The base class handles the click first; play, pause and both fullscreen buttons are then
     * dispatched by id.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        val id: Int? = v?.id
        when (id) {
            R.id.ivPlay -> onPlayButtonClicked()
            R.id.ivPause -> pausePlaybackInternal()
            R.id.yt_fullscreen_button -> toggleFullscreen()
            R.id.fullscreen_button_normal -> toggleFullscreen()
            else -> {}
        }
        id?.let {
            // A tap on the player area toggles the header and footer only for vertical videos,
            // alternating between showHeaderAndFooter and hideHeaderAndFooter on each tap.
            if (it == R.id.rlPlayerThumbnailContainer) {
                if(isVerticalVideo){
                    if (headerVisible) {
                        headerVisible = false
                        mNextPrevButtonListener?.showHeaderAndFooter()

                    } else {
                        headerVisible = true
                        mNextPrevButtonListener?.hideHeaderAndFooter()

                    }
                }


            }
        }
    }


    /**
     * Stops the polling messages, releases the YouTube view, then stops and releases the native
     * player and clears the field.
     */
    fun onDestroy() {
        cancelSeekUpdates()
        releaseYoutubePlayer()
        player?.let {
            it.stop()
            it.removeListener(this)
            it.release()
            player = null
        }
    }

    /**
     * Removes the YouTube player fragment if present, allowing state loss because the activity may
     * already have saved its state, and executes the transaction right away so it is gone before
     * cleanup continues.
     */
    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val fragment = (context as AppCompatActivity).fragmentManager.findFragmentById(R.id.ytplayerFrag)
        if (fragment != null) {
            Log.d("videoView","fragmentPresent!!!!!!!")
            (context as AppCompatActivity).fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
            (context as AppCompatActivity).fragmentManager.executePendingTransactions()
        }
        // After onDestroy the player is already null, so releasePlayer has nothing left to
        // release.
        onDestroy()
        releasePlayer()
        webPlayer?.destroy()
    }

    /**
     * Runs whenever a child is removed from this layout, cancelling any timer then.
     */
    override fun onViewRemoved(view: View?) {
        super.onViewRemoved(view)
        removeTimer()
    }

    /**
     * Pauses the native player and shows the play button; the polling chain keeps running but does
     * nothing while playWhenReady is false.
     */
    fun onPause() {
        showPlayButton()
        stopSeekTimer()
        player?.playWhenReady = false
    }

    private fun releaseYoutubePlayer() {
        ytPlayerView?.release()
    }

    /**
     * Cancels the timer and its task, purges the cancelled tasks, and drops the timer reference.
     */
    private fun removeTimer() {
        seekTimer?.cancel()
        seekTimerTask?.let {
            (it as TimerTask).cancel()
        }
        seekTimer?.purge()
        seekTimer = null
    }

    /**
     * Used for fullscreen: the player area fills its parent while the text, PDF parts, header and
     * footer are hidden.
     */
    private fun collapseLayout() {
        thumbnailContainer?.let {
            val layoutParams: ConstraintLayout.LayoutParams = it.getLayoutParams() as ConstraintLayout.LayoutParams
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            it.setLayoutParams(layoutParams)
        }
        textContentScroll?.visibility = View.GONE
        mPdfDivider?.visibility = View.GONE
        mRlPdfAttachment?.visibility = View.GONE
        mNextPrevButtonListener?.hideHeaderAndFooter()
    }

    /**
     * Loading shows the controls layout, and the end of loading restores play or pause to match
     * playWhenReady.
     */
    override fun onLoadingChanged(isLoading: Boolean) {
        super.onLoadingChanged(isLoading)
        updateLoadingState(isLoading)
    }

    /**
     * Pauses without stopping the player, so the position is kept for the next play.
     */
    private fun pausePlaybackInternal() {
        showPlayButton()
        if (player != null) {
            player!!.playWhenReady = false
        }
    }

    private fun onPlayButtonClicked() {
        // Requires a non-null player; the total time uses the same minutes format as the
        // seek tick.
        val sec = player!!.duration / 1000
        val min = sec / 60
        val second = (player!!.duration / 1000) % 60
        showControls()
        onPlaybackStarted()
        val remainingTime = String.format("%02d:%02d", min, second)
        // With a duration of 125,000 ms the total reads "02:05" and the seek bar max becomes
        // 125,000, in the same units as currentPosition.
        seekBar?.max = player!!.duration.toInt()
        totalDuration?.text = remainingTime
        showPauseButton()
        // If the position is in the last 100 ms bucket, playback restarts from the start instead
        // of ending again at once.
        if (player?.currentPosition?.div(100) == player?.duration?.div(100)) {
            player?.seekTo(0)
        }
        if (player != null) {
            player!!.playWhenReady = true
        }
    }

    private fun releasePlayer() {
        if (player != null) {
            player!!.release()
            player = null

        }
    }

    /**
     * Errors go to handlePlayerError, which has an empty body here.
     */
    override fun onPlayerError(error: PlaybackException) {
        super.onPlayerError(error)
        handlePlayerError(error)
    }

    /**
     * Forwards the playWhenReady and state pair to handlePlayerState.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        super.onPlayerStateChanged(playWhenReady, playbackState)
        handlePlayerState(playWhenReady, playbackState)
    }

    /**
     * Passing null removes every pending message and runnable, which ends the polling chain.
     */
    private fun cancelSeekUpdates() {
        seekHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Buffering shows the loading controls; ready hides them, fixes orientation for vertical
     * videos, then autoplays once or syncs the play and pause buttons.
     */
    private fun handlePlayerState(playWhenReady: Boolean, playbackState: Int) {
        if (playbackState == Player.STATE_BUFFERING) {
            showControls()
            onPlaybackStarted()
        } else if (playbackState == Player.STATE_READY) {
            hideControls()
            if (player != null) {
                val fmt: Format? = player!!.videoFormat
                if (fmt != null) {
                    var width: Int = fmt.width
                    var height: Int = fmt.height
                    // Swaps the sides for rotated video: 1920 by 1080 with 90 degrees becomes 1080
                    // by 1920, which is portrait.
                    if (fmt.rotationDegrees == 90 || fmt.rotationDegrees == 270) {
                        width = player!!.videoFormat!!.height
                        height = player!!.videoFormat!!.width
                    }
                    // Orientation is forced only for videos the payload marked as vertical; others
                    // keep the current orientation.
                    if (isVerticalVideo) {
                        if (width > height) {
                            forcedLandscape = true
                            enterLandscape()
                        } else {
                            enterPortrait()
                        }
                    }
                }
            }
            if (autoPlay) {
                onPlayButtonClicked()
                autoPlay = false
            } else {
                if (player != null && player!!.playWhenReady) {
                    showPauseButton()
                } else {
                    showPlayButton()
                }
            }
        }
    }

    private fun updateLoadingState(isLoading: Boolean) {
        if (!isLoading) {
            if (player != null) {
                if (player!!.playWhenReady) {
                    showPauseButton()
                } else {
                    showPlayButton()
                }
            } else {
                showPlayButton()
            }
            hideControls()
        } else {
            showControls()
            onPlaybackStarted()
        }
    }

    /**
     * Reads the "payload" map and picks exactly one list, with "video" taking precedence over
     * "videos", and "videos" over "youtube"; a missing or wrongly typed payload does nothing.
     */
    private fun parseCardPayload() {
        val map: HashMap<String, Any>? = mCardData
        if (map == null) return
        if (map.containsKey("payload")) {
            val videoMap: HashMap<String, Any>
            // for video object
            val mapX = map["payload"]
            if (mapX is HashMap<*, *>) {
                videoMap = mapX as HashMap<String, Any>
                // highest preference videoX
                if (videoMap.containsKey("video") && videoMap["video"] is ArrayList<*>) {
                    val videoListX = videoMap["video"]
                    val mapListX = videoListX as ArrayList<HashMap<String, Any>>
                    parseVideoList(videoMap, mapListX)
                } else if (videoMap.containsKey("videos") && videoMap["videos"] is ArrayList<*>) {
                    val videoListX = videoMap["videos"]
                    val mapListX = videoListX as ArrayList<HashMap<String, Any>>
                    parseVideoList(videoMap, mapListX)
                } else if (videoMap.containsKey("youtube") && videoMap["youtube"] is ArrayList<*>) {
                    // for YouTube links same as Videos but Youtube Links parsing
                    val link = videoMap["youtube"]
                    val mapList = link as ArrayList<HashMap<String, Any>>
                    // Same steps as parseVideoList, with the "id" value sent to the YouTube
                    // player; vertical mode also resets the header flag to true.
                    for (link1 in mapList) {
                        mConsumptionMap[BaseCardView.VIDEO] = false
                        consumeTimeSec = MapAccessors.getLongOrDefault(link1, "consumeTime", 30L).toInt()
                        if (link1.containsKey("id")) {
                            if (link1["id"] is String) {
                                setYoutubePlayer(link1["id"] as String)
                            }
                        }
                        val tempIsVertical = link1["isVerticalVideo"]
                        tempIsVertical?.let {
                            if (it is Boolean) {
                                if (it) {
                                    thumbnailContainer?.let { container ->
                                        val layoutParams = container.layoutParams as ConstraintLayout.LayoutParams
                                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                                        headerVisible = true
                                        isVerticalVideo = true
                                        container.layoutParams = layoutParams
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Alternates between landscape with the collapsed layout and portrait; vertical videos stay
     * collapsed in portrait while others get the normal 270 dp layout back.
     */
    private fun toggleFullscreen() {
        if (isPortrait) {
            (context as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            collapseLayout()
            isPortrait = false
        } else {
            if (isVerticalVideo){
                (context as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                collapseLayout()
                isPortrait = true
            }
            else {
                (context as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                showNormalLayout()
                isPortrait = true
            }

        }
    }

    /**
     * Both helpers hide the header and footer and then request the orientation, which requires the
     * context to be an Activity.
     */
    private fun enterLandscape() {
        mNextPrevButtonListener?.hideHeaderAndFooter()
        (context as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    private fun enterPortrait() {
        mNextPrevButtonListener?.hideHeaderAndFooter()
        (context as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

}
