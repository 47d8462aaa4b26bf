/*
 * Plays a course card's video either through ExoPlayer from a URL or through an embedded YouTube
 * web player, and pauses at set seconds to open overlay cards in a separate activity. setCardData
 * reads the payload and picks one path: a "videoOverlay" list builds an ExoPlayer and gathers
 * timed overlay cards into cardList, while a "youtube" list wires up the iframe view. On the
 * ExoPlayer path a main-looper handler re-posts SeekBarRunnable about every 100 ms; each tick
 * updates the time labels and seek bar, records the furthest second watched, consumes the card
 * near the end and looks up an overlay card for the current second. VideoOverlayHolder hands the
 * overlay card and time labels to the overlay activity, and clears each value once it is read. The
 * seek bar refuses drags past the furthest second watched.
 */
package com.renrirel.knownuggetssdk.lms.views.coursecards

import android.app.Activity
import android.content.Context
import android.content.Intent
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
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.renrirel.knownuggetssdk.Helper
import com.renrirel.knownuggetssdk.R
import com.renrirel.knownuggetssdk.lms.activities.LMSOverlayActivity
import com.renrirel.knownuggetssdk.lms.views.customviews.WebViewYTPlayer
import com.renrirel.knownuggetssdk.modelClasses.TimeAgo
import com.renrirel.knownuggetssdk.modelClasses.Typefaces
import com.renrirel.knownuggetssdk.utils.Config
import com.renrirel.knownuggetssdk.utils.DimensionUtils
import com.renrirel.knownuggetssdk.utils.SecurePrefs
import com.renrirel.knownuggetssdk.youtubePlayer.YoutubePlayerIFrameView
import com.renrirel.knownuggetssdk.youtubePlayer.player.YouTubePlayerListener
import com.renrirel.knownuggetssdk.youtubePlayer.player.VideoLoader
import app.map.MapAccessors
import player.state.PlayerStateTracker
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * Implements Player.Listener so that ExoPlayer loading, state and error callbacks reach this view;
 * clicks go through onClick, which calls the base class first.
 */
class VideoOverlayCardView : BaseCardView, Player.Listener {
    var youtubePlayerView: YoutubePlayerIFrameView? = null
    /**
     * Holds the tracker created in addYouTubePlayerListeners; each call replaces the previous one.
     */
    private var playerStateTracker: PlayerStateTracker? = null


    /**
     * Starts true; only thumbnail taps on vertical-video cards toggle it, and loading a vertical
     * YouTube video sets it true again.
     */
    private var headerFooterHidden = true
    /**
     * Set to true when a landscape-shaped stream plays on a vertical-video card; see
     * handlePlaybackState.
     */
    private var forcedLandscape = false
    /**
     * The last second findCardAtSecond checked, so overlay lookup runs once per second even though
     * ticks come every 100 ms; setupVideoOverlays resets it to 0.
     */
    var lastTimeInSec: Int = 0
    var isControlViewHidden = false
    private var timeStampLayout: RelativeLayout? = null
    /**
     * Length in seconds reported by the YouTube listener's onVideoDuration; it stays 0 until that
     * callback arrives.
     */
    var videoDuration = 0.0F
    var isVerticalVideo: Boolean = false

    private var isPortrait: Boolean = false
    private var playerView: PlayerView? = null
    private var playerThumbnailContainer: RelativeLayout? = null
    private var progressBar: LinearLayout? = null
    private var playIcon: ImageView? = null
    private var pauseIcon: ImageView? = null
    private var playerSeekBar: SeekBar? = null
    private var playPauseLayout: RelativeLayout? = null
    private var controlView: LinearLayout? = null
    private var totalDurationView: TextView? = null
    private var lockedSeekTextView: TextView? = null
    private var currentDurationView: TextView? = null
    private var fullscreenButtonOverlay: ImageView? = null
    private var exoPlayer: SimpleExoPlayer? = null
    private var textContentScroll: ScrollView? = null
    /**
     * Loaded from preferences in bindViews; the first STATE_READY starts playback and clears the
     * flag, so later ready states only refresh the icons.
     */
    private var autoPlayVideo: Boolean = true
    /**
     * True while the card is in its normal, non-fullscreen layout; toggleFullscreen flips it.
     */
    private var normalScreen = true
    private var playerControlsLayout: LinearLayout? = null
    private var playerControlsContainer: RelativeLayout? = null
    private var videoLayout: LinearLayout? = null
    private var youtubeLayout: RelativeLayout? = null
    private var ytPlayButton: ImageView? = null
    private var ytPauseButton: ImageView? = null
    var initDurationView: TextView? = null
    var ytSeekBar: SeekBar? = null
    var durationView: TextView? = null
    var webViewPlayer: WebViewYTPlayer? = null
    private var ytFullscreenButton: ImageView? = null
    private var lastDurationText: String = ""
    /**
     * The last mm:ss text written by the tick, passed to the overlay activity through
     * VideoOverlayHolder.
     */
    private var currentTimeText = ""

    /**
     * Both values are -1 until the first tick. maxWatchedSecond only grows, and the seek bar
     * compares against it in ms: after 40 s watched, a drag to 50,000 is refused.
     */
    private var currentSecond: Long = -1
    private var maxWatchedSecond: Long = -1


    /**
     * Overlay cards taken from "overlayContent", each tagged with its map key, kept in ascending
     * timeInSec order by sortCards.
     */
    private var cardList: ArrayList<HashMap<String, Any>> = arrayListOf()

    private val gcPkey: String = Helper.getGCPkeyInPref(context)


    /**
     * Stays true until the card is consumed once; the ExoPlayer tick, the YouTube end callback and
     * the YouTube listener all clear it so the card is not consumed again.
     */
    var pendingConsume = true

    /**
     * Both the handler and the runnable hold this view only through a WeakReference, so queued
     * ticks do not keep a discarded view alive.
     */
    private val seekBarHandler = SeekBarHandler(this)
    private val seekBarRunnable = SeekBarRunnable(this)

    /**
     * Each constructor inflates the layout at once; a null context throws here because of the !!.
     */
    constructor(context: Context?) : super(context) {
        initView(context!!)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView(context!!)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context!!)
    }

    /**
     * Enum singleton used as a one-shot mailbox: each getter returns the stored value and clears
     * it, so a second read returns null until openOverlayActivity sets it again.
     */
    enum class VideoOverlayHolder {
        INSTANCE;

        private var cardData: HashMap<String, Any>? = null
        private var currentTimeValue: String? = null
        private var totalTimeValue: String? = null

        companion object {
            var currentTime: String?
                get() {
                    val holder = INSTANCE
                    val time = holder.currentTimeValue
                    holder.currentTimeValue = null
                    return time
                }
                set(value) {
                    INSTANCE.currentTimeValue = value
                }


            var totalTime: String?
                get() {
                    val holder = INSTANCE
                    val time = holder.totalTimeValue
                    holder.totalTimeValue = null
                    return time
                }
                set(value) {
                    INSTANCE.totalTimeValue = value
                }

            var overlayCardData: HashMap<String, Any>?
                get() {
                    val holder = INSTANCE
                    val data = holder.cardData
                    holder.cardData = null
                    return data
                }
                set(value) {
                    INSTANCE.cardData = value
                }
        }
    }

    /**
     * Card data and time texts travel through VideoOverlayHolder, not intent extras; only the
     * "consumed" flag rides on the intent.
     */
    private fun openOverlayActivity(overlayCardData: HashMap<String, Any>) {
        val intent = Intent(context, LMSOverlayActivity::class.java)
        intent.putExtra("isOverlay", true)

        VideoOverlayHolder.overlayCardData = overlayCardData
        VideoOverlayHolder.currentTime = currentTimeText
        VideoOverlayHolder.totalTime = totalDurationView?.text.toString()
        if (mCardData != null && mCardData!!.containsKey("consumedAt")) {
            intent.putExtra("consumed", true)
        }

        // The context must be an Activity or the cast throws; request code 230 comes back to that
        // activity's onActivityResult.
        showPlayIcon()
        (context as Activity).startActivityForResult(intent, 230)
    }


    /**
     * Any message re-posts seekBarRunnable. Because run() always sends message 1 with a 100 ms
     * delay, the loop continues until removeSeekBarCallbacks clears the queue or the view is
     * garbage collected.
     */
    class SeekBarHandler(activity: VideoOverlayCardView) : Handler(Looper.getMainLooper()) {
        private val viewRef = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val view = viewRef.get() ?: return
            post(view.seekBarRunnable)
        }
    }

    class SeekBarRunnable(view: VideoOverlayCardView) : Runnable {
        private val viewRef = WeakReference(view)

        /**
         * A return inside try still runs finally, so ticks keep being scheduled while the player
         * is null or paused, and the loop resumes work as soon as playback restarts.
         */
        override fun run() {
            val videoView = viewRef.get() ?: return
            try {
                videoView.let { view ->
                    if (view.exoPlayer == null || view.playerSeekBar == null) return
                    if (!view.exoPlayer!!.playWhenReady) return
                    // Whole minutes: 3,725,000 ms is 3,725 s, shown as 62:05.
                    val min = view.exoPlayer!!.currentPosition / 1000 / 60
                    val sec = view.exoPlayer!!.currentPosition / 1000 % 60
                    val currentSec = view.exoPlayer!!.currentPosition / 1000

                    view.mVideAudioCallback?.onCurrentTime(currentSec)
                    // Looked up before the time fields change; it returns a card at most once for
                    // each new second.
                    val overlayCardData = view.findCardAtSecond(currentSec)

                    val currentText = String.format(Locale.getDefault(), "%02d:%02d", min, sec)
                    view.currentTimeText = currentText
                    view.currentSecond = currentSec
                    if (view.currentSecond > view.maxWatchedSecond) {
                        view.maxWatchedSecond = view.currentSecond
                    }
                    // Pausing before the activity opens keeps the video at the overlay's second;
                    // the tick then goes on updating the labels.
                    if (overlayCardData != null) {
                        view.pausePlayer()
                        view.showPlayIcon()
                        view.openOverlayActivity(overlayCardData)
                    }

                    if (currentSec > 0) {

                        Log.d("seekbar", "sec " + currentSec)
                        if (view.pendingConsume) {
                            val totalDuration = view.exoPlayer!!.duration.toInt() / 1000
                            Log.d("seekbar", "td " + totalDuration)

                            // Exact match on whole seconds: a 60,500 ms video gives totalDuration
                            // 60, so consumption happens on a tick that lands in second 58.
                            if (currentSec == (totalDuration - 2).toLong()) {
                                view.mConsumptionMap.put(BaseCardView.VIDEO_OVERLAY, true)
                                view.checkAndConsumeCard()
                                view.pendingConsume = false
                            }
                        }


                        view.currentDurationView?.text = currentText
                    } else {
                        view.currentDurationView?.text = "00:00"
                    }

                    // Progress is in milliseconds, matching the max set in onPlayButtonClicked.
                    view.playerSeekBar?.progress = view.exoPlayer!!.currentPosition.toInt()


                    // Compares in 100 ms buckets: a position of 59,950 and a duration of 59,990
                    // both give 599, so playback counts as ended and stops.
                    if (view.exoPlayer?.currentPosition?.toInt()?.div(100)?.toLong() ==
                        view.exoPlayer?.duration?.div(100)
                    ) {
                        view.showPlayIcon()
                        view.exoPlayer?.playWhenReady = false
                    }

                    // Auto-advance happens only on the final whole second, and only if no overlay
                    // opened on this tick.
                    if (currentSec == view.exoPlayer!!.duration / 1000 && overlayCardData == null) {
                        if (view.isVerticalVideo || view.autoNext) {
                            view.pausePlayer()
                            view.mCardConsumptionListener?.moveToNextCard()
                        }
                    }

                }
            } catch (ise: IllegalStateException) {
                ise.printStackTrace()
            } finally {
                // Reschedules through the handler whatever happened above, including an
                // IllegalStateException from the player.
                videoView.seekBarHandler.sendEmptyMessageDelayed(1, 100)
            }
        }
    }

    /**
     * The old listener is removed and the old player released before a new one is built, so only
     * one player reports to this view; setViewListeners then starts the tick loop. When several
     * videos are listed, each call replaces the previous player.
     */
    private fun setExoplayer(url: String) {
        showVideoView()
        exoPlayer?.removeListener(this)
        releasePlayer()
        exoPlayer = SimpleExoPlayer.Builder(context).build()
        playerView?.player = exoPlayer
        val dataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context, "KnowNuggetsSDK"))
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(url))
        exoPlayer?.prepare(mediaSource)
        exoPlayer?.addListener(this)
        setViewListeners()
    }


    private fun setPlayerControlsData(totalDuration: Double) {
        totalDurationView?.text = TimeAgo.getDuration(totalDuration)
    }

    /**
     * Shows the YouTube layout, resets its labels, and passes the video id and label views to the
     * iframe view.
     */
    private fun setYoutubePlayer(videoId: String) {
        showYoutubeView()
        resetYoutubeLabels()
        setupYoutubeView(videoId)
        clearYoutubeState()
    }

    /**
     * The cast expects the container to sit in a ConstraintLayout and throws otherwise.
     */
    private fun setFullscreenLayout() {
        // Fullscreen mode: hide text content, attachments and header/footer, and extend video
        playerThumbnailContainer?.let { container ->
            val frameLayoutParams = container.layoutParams as ConstraintLayout.LayoutParams
            frameLayoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT
            container.layoutParams = frameLayoutParams
        }

        // Hide text content and PDF elements
        textContentScroll?.visibility = View.GONE
        mPdfDivider?.visibility = View.GONE
        mRlPdfAttachment?.visibility = View.GONE

        // Hide header and footer
        mNextPrevButtonListener?.hideHeaderAndFooter()
    }

    /**
     * There are three cases. A portrait video keeps portrait orientation with a full-height
     * player; any other video rotates to landscape with FILL; from fullscreen, the view goes back
     * to portrait, FIT and the normal layout. isPortrait is false until the first STATE_READY, so
     * an early toggle takes the landscape branch.
     */
    fun toggleFullscreen() {
        when {
            isPortrait && normalScreen -> {
                (context as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                setFullscreenLayout()
                normalScreen = false
            }
            normalScreen -> {
                // Go to landscape mode
                (context as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                playerView?.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL
                setFullscreenLayout()
                normalScreen = false
            }
            else -> {
                // Go back to portrait mode
                (context as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                playerView?.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
                showNormalLayout()
                normalScreen = true
            }
        }
    }


    /**
     * Keeps the player prepared; the tick loop keeps running but returns early while playWhenReady
     * is false.
     */
    fun pausePlayer() {
        showPlayIcon()
        exoPlayer?.playWhenReady = false
    }

    fun pauseYoutube() {
        showYtPlayButton()
        webViewPlayer?.pause()
    }


    /*Youtube video*/
    fun playYoutube() {
        showYtPauseButton()
        webViewPlayer?.play()
    }

    /**
     * Nulling the field turns later player calls into no-ops; the listener is not removed here,
     * which is why setExoplayer removes it first.
     */
    fun releasePlayer() {
        exoPlayer?.release()
        exoPlayer = null
    }

    /**
     * The null token removes both the posted runnable and pending messages, which ends the tick
     * loop.
     */
    fun removeSeekBarCallbacks() {
        seekBarHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Clears "isViewed" on every overlay card in place.
     */
    fun resetViewedFlags() {
        for (card in cardList) {
            card["isViewed"] = false
        }
    }

    /**
     * Hides header and footer before rotating; enterPortrait does the same.
     */
    fun enterLandscape() {
        mNextPrevButtonListener?.hideHeaderAndFooter()
        (context as Activity).requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    fun enterPortrait() {
        mNextPrevButtonListener?.hideHeaderAndFooter()
        (context as Activity).requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * Restores a fixed 260 dp player height, shows text and attachments again, and lets the base
     * class lay out the PDF row.
     */
    private fun showNormalLayout() {
        // Normal mode: show text content and attachments, and restore the player height
        playerThumbnailContainer?.let { container ->
            val frameLayoutParams = container.layoutParams as ConstraintLayout.LayoutParams
            val heightPx = DimensionUtils.dpToPx(container.resources, 260f).toInt()
            frameLayoutParams.height = heightPx
            container.layoutParams = frameLayoutParams
        }

        textContentScroll?.visibility = View.VISIBLE
        mPdfDivider?.visibility = View.VISIBLE
        mRlPdfAttachment?.visibility = View.VISIBLE

        // Reset PDF layout to normal state
        setPdfLayout()

        // Show header and footer
        mNextPrevButtonListener?.showHeaderAndFooter()
    }

    fun showPauseIcon() {
        playIcon?.visibility = View.INVISIBLE
        pauseIcon?.visibility = View.VISIBLE
    }

    fun showPlayIcon() {
        playIcon?.visibility = View.VISIBLE
        pauseIcon?.visibility = View.INVISIBLE
    }

    fun showProgressBar() {
        progressBar?.visibility = View.VISIBLE
    }

    fun hideProgressBar() {
        progressBar?.visibility = View.GONE
    }

    fun showYtPauseButton() {
        ytPlayButton?.visibility = View.GONE
        ytPauseButton?.visibility = View.VISIBLE
    }

    fun showYtPlayButton() {
        ytPlayButton?.visibility = View.VISIBLE
        ytPauseButton?.visibility = View.GONE
    }

    /**
     * Sorts descending and then reverses, giving ascending order: times 90, 15, 40 become 15, 40,
     * 90. A missing or non-Long time counts as 0. Equal times end in reverse insertion order, and
     * findCardAtSecond takes the first match.
     */
    fun sortCards() {
        if (cardList.size > 1) {
            cardList.sortByDescending { (it["timeInSec"] as? Long) ?: 0L }
        }
        cardList.reverse()
    }


    fun clearYoutubeState() {
    }

    /**
     * Resets the total label to 00:00 and applies the light font to both time labels.
     */
    fun resetYoutubeLabels() {
        durationView?.text = "00:00"
        durationView?.typeface = Typefaces.get(context, Config.FONT_LIGHT)
        initDurationView?.typeface = Typefaces.get(context, Config.FONT_LIGHT)
    }

    /**
     * youtubePlayerView!! throws if the layout has no youtube_player view. The view receives the
     * label and seek bar views so that it can update them itself.
     */
    fun setupYoutubeView(videoId: String) {
        youtubePlayerView!!.apply {
            setVideoId(videoId)
            setCurrentDurationView(initDurationView)
            setTotalDurationView(durationView)
            setSeekBar(ytSeekBar)
            setConsumptionTimeReachedCallBack(object :
                YoutubePlayerIFrameView.ConsumptionListener {
                override fun OnConsumptionTimeReached() {

                }

                // The card is consumed at the end if the position listener has not done so
                // already; then auto-advance happens for autoNext or vertical videos.
                override fun OnVideoEnded() {
                    // Uses the VIDEO consumption key, the one the YouTube path of loadCardPayload
                    // resets.
                    if (pendingConsume) {
                        mConsumptionMap[BaseCardView.VIDEO] = true
                        checkAndConsumeCard()
                        pendingConsume = false
                    }
                    if (autoNext || isVerticalVideo) {
                        mCardConsumptionListener?.moveToNextCard(autoNext)
                    }
                }
            })
        }
    }

    /**
     * Registers a fresh state tracker and an empty ready listener on the given web player; a null
     * player leaves only the tracker field set.
     */
    fun addYouTubePlayerListeners(webViewPlayer: WebViewYTPlayer?) {
        val tracker = PlayerStateTracker()
        playerStateTracker = tracker
        webViewPlayer?.addListener(tracker)
        webViewPlayer?.addListener(object : YouTubePlayerListener() {
            override fun onReady() {
            }
        })
    }


    /**
     * Always loads from 0 seconds.
     */
    fun loadYoutubeVideo(player: VideoLoader, id: String) {
        player.loadVideo(id, 0f)
    }

    /**
     * Setting the flag makes the next player tap show the controls again.
     */
    fun hideTimeStamp() {
        isControlViewHidden = true
        progressBar?.visibility = View.GONE
        playPauseLayout?.visibility = View.GONE
        timeStampLayout?.visibility = View.GONE
    }

    private fun initView(context: Context) {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.lms_view_video_overlay, this, true)

        bindViews(view)
    }

    // Binds the layout's views and click listeners
    private fun bindViews(view: View) {
        playerView = view.findViewById(R.id.playerView)
        playerThumbnailContainer = view.findViewById(R.id.rlPlayerThumbnailContainer)
        progressBar = view.findViewById(R.id.progressBar)
        playIcon = view.findViewById(R.id.ivPlay)
        pauseIcon = view.findViewById(R.id.ivPause)
        playerSeekBar = view.findViewById(R.id.playerSeekBar)
        controlView = view.findViewById(R.id.controlView_)
        totalDurationView = view.findViewById(R.id.tvTotalDuration)
        lockedSeekTextView = view.findViewById(R.id.tv_locked_seek_text)
        currentDurationView = view.findViewById(R.id.tvCurrentDuration)
        fullscreenButtonOverlay = view.findViewById(R.id.fullscreen_button_overlay)
        textContentScroll = view.findViewById(R.id.svTextContent)
        timeStampLayout = view.findViewById(R.id.rlTimeStamp)
        playerControlsLayout = view.findViewById(R.id.llPlayerControlsLayout)
        playerControlsContainer = view.findViewById(R.id.rlPlayerControlsLayout)

        videoLayout = view.findViewById(R.id.VideoView)
        youtubeLayout = view.findViewById(R.id.view_yt)
        ytFullscreenButton = view.findViewById(R.id.yt_fullscreen_button)
        youtubePlayerView = view.findViewById(R.id.youtube_player)
        ytPauseButton = view.findViewById(R.id.ivYtPause)
        ytPlayButton = view.findViewById(R.id.ivYtPlay)
        initDurationView = view.findViewById(R.id.initDuration)
        ytSeekBar = view.findViewById(R.id.yt_seekbar)
        playPauseLayout = view.findViewById(R.id.rlPlayPause)
        ytSeekBar?.isEnabled = false
        durationView = view.findViewById(R.id.duration)



        ytPlayButton?.setOnClickListener(this)
        ytPauseButton?.setOnClickListener(this)
        playerThumbnailContainer?.setOnClickListener(this)
        ytFullscreenButton?.setOnClickListener(this)
        playerView?.setOnClickListener(this)

        autoPlayVideo = SecurePrefs.getBooleanPref(
            context,
            "Knownuggets",
            "autoplay_video",
            true
        )

        initBaseView(view)
    }

    /**
     * Fullscreen on the ExoPlayer path is refused with a toast while the player is loading. A tap
     * on the thumbnail container toggles header and footer for vertical videos and then also
     * toggles the controls.
     */
    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.ivPlay -> onPlayButtonClicked()
            R.id.ivPause -> pausePlayer()
            R.id.fullscreen_button_overlay -> {
                if (exoPlayer?.isLoading == true) {
                    showToast(context.getString(R.string.loading_text))
                } else {
                    toggleFullscreen()
                }
            }
            R.id.yt_fullscreen_button -> toggleFullscreen()
            R.id.ivYtPlay -> playYoutube()
            R.id.ivYtPause -> pauseYoutube()
            R.id.playerView -> onPlayerViewClicked()
            R.id.rlPlayerThumbnailContainer -> {
                if (isVerticalVideo) {
                    if (headerFooterHidden) {
                        headerFooterHidden = false
                        mNextPrevButtonListener?.showHeaderAndFooter()
                    } else {
                        headerFooterHidden = true
                        mNextPrevButtonListener?.hideHeaderAndFooter()
                    }
                }
                onPlayerViewClicked()
            }
        }
    }


    /**
     * Stops the tick loop first, so no tick runs against a released player, then stops, detaches
     * and releases ExoPlayer.
     */
    fun onDestroy() {
        removeSeekBarCallbacks()
        exoPlayer?.apply {
            stop()
            removeListener(this@VideoOverlayCardView)
            release()
            exoPlayer = null
        }

    }

    /**
     * releasePlayer finds the player already null after onDestroy; the web player is destroyed,
     * and overlay cards are marked unviewed for the next attach.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onDestroy()
        releasePlayer()
        webViewPlayer?.destroy()
        resetViewedFlags()
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        onLoadingStateChanged(isLoading)
    }

    /**
     * Resets both play buttons and pauses ExoPlayer; exceptions are only printed.
     */
    fun onPause() {
        try {
            showPlayIcon()
            showYtPlayButton()
            exoPlayer?.playWhenReady = false
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    /*region base view Mthods*/
    override fun onPauseBase() {
        onPause()
    }

    /**
     * Sets the seek bar range in ms, hides the progress bar, schedules the controls to hide after
     * 2 s, and restarts from 0 when the position is in the duration's last 100 ms bucket.
     */
    fun onPlayButtonClicked() {
        // Requires a prepared player, since exoPlayer!! throws on null. Duration is in ms:
        // 3,725,000 gives min 62 and sec 3725, shown as 62:05.
        val min = exoPlayer!!.duration / 1000 / 60
        val sec = exoPlayer!!.duration / 1000
        hideProgressBar()
        Handler(Looper.getMainLooper()).postDelayed({
            hideTimeStamp()
        }, 2000)
        val durationText = String.format("%02d:%02d", min, sec % 60)
        if (playerSeekBar != null) {
            playerSeekBar!!.max = exoPlayer!!.duration.toInt()
        }

        totalDurationView?.text = durationText

        showPauseIcon()

        if (exoPlayer!!.currentPosition / 100 == exoPlayer!!.duration / 100)
            exoPlayer?.seekTo(0)

        exoPlayer?.playWhenReady = true
    }

    override fun onPlayerError(exoPlaybackException: PlaybackException) {
        handlePlayerError(exoPlaybackException)
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        handlePlaybackState(playWhenReady, playbackState)
    }

    /**
     * Shows the controls for 2 s when hidden, and hides them otherwise. Each show posts a new
     * delayed hide, and earlier hides are not cancelled.
     */
    fun onPlayerViewClicked() {
        if (isControlViewHidden) {
            isControlViewHidden = false
            playPauseLayout?.visibility = View.VISIBLE
            timeStampLayout?.visibility = View.VISIBLE
            Handler(Looper.getMainLooper()).postDelayed({
                hideTimeStamp()
            }, 2000)
        } else {
            hideTimeStamp()
        }
    }

    private fun handlePlayerError(exoPlaybackException: PlaybackException) {}

    /**
     * For each video this resets the VIDEO_OVERLAY consumption flag, builds a player if "url" is a
     * String, adds its overlay cards, and stretches the container for vertical videos.
     */
    private fun setupVideoOverlays(cardData: HashMap<String, Any>, videos: ArrayList<HashMap<String, Any>>) {
        lastTimeInSec = 0
        for (video in videos) {
            mConsumptionMap[BaseCardView.VIDEO_OVERLAY] = false
            if (video.containsKey("url") && video["url"] is String) {
                val url = video["url"] as String
                setExoplayer(url)
            }
            val overlayContent =
                MapAccessors.getMap(video, "overlayContent")
            if (!overlayContent.isNullOrEmpty()) {
                addOverlayContent(overlayContent)
            }

            video["isVerticalVideo"]?.let {
                if (it is Boolean && it) {
                    playerThumbnailContainer?.let {
                        val layoutParams = it.layoutParams
                        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT
                        isVerticalVideo = true
                        it.layoutParams = layoutParams
                    }
                }

            }

        }
    }

    /**
     * Each value that is a HashMap gets its map key written into "key" and is appended, so the
     * caller's map is changed in place; values of other types are skipped. The whole list is
     * sorted again after every addition.
     */
    private fun addOverlayContent(overLayContent: HashMap<String, Any>) {
        for (entry in overLayContent.entries) {
            val key = entry.key
            val card = entry.value
            if (card is HashMap<*, *>) {
                (card as HashMap<String, Any>)["key"] = key
                cardList.add(card)
            }
        }
        if (cardList.size > 0) {
            sortCards()
        }

    }

    /**
     * Base data first, because loadCardPayload reads mCardData; the callback then gets 0 as the
     * starting time.
     */
    override fun setCardData(cardData: HashMap<String, Any>) {
        super.setCardData(cardData)
        loadCardPayload()
        mVideAudioCallback?.onCurrentTime(0)
    }

    /**
     * "videoOverlay" takes precedence: "youtube" is read only when no videoOverlay list is
     * present. The generic casts are unchecked, so entries of the wrong type fail later, when they
     * are used.
     */
    private fun loadCardPayload() {
        val cardData = mCardData
        if (cardData != null && cardData.containsKey("payload") && cardData["payload"] is HashMap<*, *>) {
            val payload = cardData["payload"] as HashMap<String, Any>
            if (payload.containsKey("videoOverlay") && payload["videoOverlay"] is ArrayList<*>) {
                val videos = payload["videoOverlay"] as ArrayList<HashMap<String, Any>>
                setupVideoOverlays(payload, videos)
            } else if (payload.containsKey("youtube") && payload["youtube"] is ArrayList<*>) {
                val videos = payload["youtube"] as ArrayList<HashMap<String, Any>>
                for (video in videos) {
                    // The YouTube path resets the VIDEO flag that OnVideoEnded and the YouTube
                    // listener set.
                    mConsumptionMap[BaseCardView.VIDEO] = false
                    if (video.containsKey("id") && video["id"] is String) {
                        val id = video["id"] as String
                        setYoutubePlayer(id)
                    }
                    video["isVerticalVideo"]?.let {
                        if (it is Boolean && it) {
                            playerThumbnailContainer?.let {
                                val frameLayoutParams = it.layoutParams as ConstraintLayout.LayoutParams
                                frameLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT
                                headerFooterHidden = true
                                isVerticalVideo = true
                                it.layoutParams = frameLayoutParams
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the container's params with new RelativeLayout params filling the parent in both
     * directions.
     */
    fun setLandscapteLayout() {
        playerThumbnailContainer?.let {
            it.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

    }

    /**
     * Wires the ExoPlayer icons, starts the tick loop after 100 ms, and installs the seek guard.
     */
    fun setViewListeners() {
        playIcon?.setOnClickListener(this)
        pauseIcon?.setOnClickListener(this)

        fullscreenButtonOverlay?.setOnClickListener(this)

        seekBarHandler.postDelayed(seekBarRunnable, 100)

        playerSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

                Log.d("seekbarProgress", "p: " + progress + " Mcds: " + maxWatchedSecond)
                // Progress is in ms and maxWatchedSecond is in seconds. The refused drag snaps the
                // bar to the furthest second watched and seeks the player to the last ticked
                // second. Setting progress from code reports fromUser false, so it does not loop
                // back here.
                if ((progress.toLong() > maxWatchedSecond * 1000) && (fromUser)) {
                    showToast(context.getString(R.string.lms_locked))
                    playerSeekBar?.progress = maxWatchedSecond.toInt() * 1000
                    playerSeekBar?.isEnabled = false
                    updateLockedSeekPosition()
                    enableSeekBarDelayed()
                    exoPlayer?.seekTo(currentSecond * 1000)
                } else {
                    if (fromUser) {
                        exoPlayer?.seekTo(progress.toLong())
                        playerSeekBar?.progress = progress
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })
    }

    /**
     * Shows the ExoPlayer view and controls and hides the YouTube container.
     */
    fun showVideoView() {
        playerView?.visibility = View.VISIBLE
        playerControlsContainer?.visibility = View.VISIBLE
        videoLayout?.visibility = View.GONE
    }

    /**
     * The reverse of showVideoView: shows the YouTube container and hides the ExoPlayer view and
     * its controls.
     */
    fun showYoutubeView() {
        videoLayout?.visibility = View.VISIBLE
        youtubePlayerView?.visibility = View.VISIBLE
        playerView?.visibility = View.GONE
        playerControlsLayout?.visibility = View.GONE
    }

    /**
     * After 500 ms the seek bar accepts drags again and the lock label hides.
     */
    private fun enableSeekBarDelayed() {
        Handler(Looper.getMainLooper()).postDelayed({
            playerSeekBar?.isEnabled = true
            lockedSeekTextView?.visibility = View.GONE
        }, 500)
    }

    /**
     * Puts the lock label at the thumb's left edge, in the seek bar's own coordinates.
     */
    private fun updateLockedSeekPosition() {
        lockedSeekTextView?.visibility = View.VISIBLE
        playerSeekBar?.thumb?.bounds?.left?.let {
            lockedSeekTextView?.x = it.toFloat()
        }

    }

    /**
     * Returns null when the second equals the last one checked. Otherwise it records the second
     * and returns the first card whose timeInSec matches, where -1 marks a missing time. Because
     * lastTimeInSec starts at 0, second 0 is not matched on the first pass.
     */
    private fun findCardAtSecond(second: Long): HashMap<String, Any>? {
        if (lastTimeInSec == second.toInt()) return null; else {
            lastTimeInSec = second.toInt()
            for (card in cardList) {
                val timeInSec = MapAccessors.getLongOrDefault(card, "timeInSec", -1L)
                if (timeInSec != -1L && second == timeInSec) {
                    return card
                }
            }
        }
        return null
    }

    /*region Exoplayer listeners*/
    private fun onLoadingStateChanged(isLoading: Boolean) {
        if (!isLoading) {
            if (exoPlayer != null) {
                if (exoPlayer!!.playWhenReady) showPauseIcon() else showPlayIcon()
            } else {
                showPlayIcon()
            }
            hideProgressBar()
        } else {
            showProgressBar()
        }
    }

    /**
     * On READY this derives the orientation from the video format, swapping width and height for
     * 90 or 270 degree rotation: a 1920×1080 stream rotated 90 counts as 1080 wide, so it is
     * portrait. Vertical-video cards rotate the screen to match.
     */
    private fun handlePlaybackState(playWhenReady: Boolean, playbackState: Int) {
        if (playbackState == Player.STATE_BUFFERING) {
            showProgressBar()
        } else if (playbackState == Player.STATE_READY) {
            hideProgressBar()
            exoPlayer?.let { player ->
                player.videoFormat?.let { format ->
                    var videoWidth = format.width
                    var videoHeight = format.height
                    val rotation = format.rotationDegrees
                    if (rotation == 90 || rotation == 270) {
                        videoWidth =
                            exoPlayer!!.videoFormat!!.height
                        videoHeight =
                            exoPlayer!!.videoFormat!!.width
                    }
                    if (videoWidth > videoHeight) {
                        // Video is landscape
                        if (isVerticalVideo) {
                            forcedLandscape = true
                            enterLandscape()
                        }
                        isPortrait = false
                    } else {
                        // Video is portrait or square
                        isPortrait = true
                        if (isVerticalVideo) {
                            enterPortrait()
                        }
                    }
                }
            }

            // Autoplay runs only on the first READY; later READY states, for example after
            // buffering, just refresh the icon.
            if (autoPlayVideo) {
                onPlayButtonClicked()
                autoPlayVideo = false
            } else {
                if (exoPlayer?.playWhenReady == true) showPauseIcon() else showPlayIcon()
            }
        }
    }

}
