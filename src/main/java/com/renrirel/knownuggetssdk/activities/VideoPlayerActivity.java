/*
 * Plays one remote video, taken from the "media_url" extra, with ExoPlayer and custom play and
 * pause buttons, a seek bar and time labels. onCreate binds the views, checks connectivity and
 * builds the player. The player listener callbacks then switch between the loading, play and pause
 * states, and can start playback once on its own when autoplay is enabled. A roughly 100 ms loop
 * alternates between ProgressRunnable, which updates the time label and seek bar while playback is
 * wanted, and ProgressHandler, which posts the runnable again. Both hold the activity only through
 * a weak reference. onPause pauses playback, and onDestroy ends the loop and releases the player.
 */
package com.renrirel.knownuggetssdk.activities;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.renrirel.knownuggetssdk.ColorResources;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.TimeAgo;
import com.renrirel.knownuggetssdk.utils.ConsoleLogger;
import com.renrirel.knownuggetssdk.utils.NetworkUtils;
import com.renrirel.knownuggetssdk.utils.SecurePrefs;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class VideoPlayerActivity extends BaseActivity implements View.OnClickListener, Player.Listener {
    private SimpleExoPlayer player;
    private RelativeLayout thumbnailContainer;
    private ProgressBar progressBar;
    private ImageView playButton, pauseButton;
    private SeekBar seekBar;
    private PlayerView playerView;
    private TextView totalDurationText;
    private TextView currentDurationText;
    /**
     * Read from the "autoplay_video" preference. It is flipped to false after the first autoplay,
     * so later READY states do not restart playback.
     */
    private boolean autoplay = false;

    /**
     * Created with the activity. The handler and the runnable call each other to form the progress
     * loop.
     */
    private final ProgressHandler progressHandler = new ProgressHandler(this);
    private final ProgressRunnable progressRunnable = new ProgressRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureWindow(getWindow());
        // Tints the status bar with the primary colour rather than the status bar colour that
        // applyStatusBarColor uses.
        setupWindow();
        setContentView(LayoutIds.activity_video_player2);
        bindViews();
        // In landscape at creation the thumbnail container fills the screen. The orientation is
        // then left unspecified so the device can rotate.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullscreenLayout();
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }

        String mediaUrl = bundle.getString("media_url");
        autoplay = SecurePrefs.getBooleanPref(this, "Knownuggets", "autoplay_video", false);
        // A missing or empty URL shows an error toast but leaves the activity open without a
        // player.
        if (mediaUrl == null || mediaUrl.isEmpty()) {
            showToastResId(StringResources.error_occured);
            return;
        }

        // Reads as 0.0 when the extra is absent.
        double mediaLength = bundle.getDouble("media_length");
        // When offline, no player is built, and the dialog's button closes the activity.
        if (NetworkUtils.isNetworkConnected(this)) {
            progressBar.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            preparePlayer(mediaUrl);
            // The total time label is first filled from the extra, and startPlayback later
            // overwrites it from the player's own duration.
            showDuration(mediaLength);
        } else {
            showNoInternetDialog();
        }
    }

    private void showDuration(double mediaLength) {
        totalDurationText.setText(TimeAgo.getDuration(mediaLength));
    }

    private void preparePlayer(String mediaUrl) {
        // The activity listens to its own player. setupListeners starts the progress loop only
        // after a player exists.
        player = new SimpleExoPlayer.Builder(this).build();
        player.addListener(this);
        playerView.setPlayer(player);

        // Progressive single-file source, fetched with a user agent built from "KnowNuggetsSDK".
        DefaultDataSourceFactory mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "KnowNuggetsSDK"));
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(mediaUrl)));
        // prepare starts loading, but playback waits for playWhenReady, which startPlayback sets.
        player.prepare(mediaSource);

        setupListeners();
    }

    private void setPauseIconVisible() {
        playButton.setVisibility(View.INVISIBLE);
        pauseButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void setPlayIconVisible() {
        playButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void bindViews() {
        thumbnailContainer = findViewById(ViewIds.rlPlayerThumbnailContainer);
        progressBar = findViewById(ViewIds.progressBar);
        playButton = findViewById(ViewIds.ivPlay);
        pauseButton = findViewById(ViewIds.ivPause);
        playerView = findViewById(ViewIds.simpleExoPlayerView);
        seekBar = findViewById(ViewIds.seekBar);
        totalDurationText = findViewById(ViewIds.tvTotalDuration);
        currentDurationText = findViewById(ViewIds.tvCurrentDuration);
    }

    // Re-posts the progress runnable each time a tick message arrives
    private static final class ProgressHandler extends Handler {
        private WeakReference<VideoPlayerActivity> activityRef;

        ProgressHandler(VideoPlayerActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            VideoPlayerActivity activity = activityRef.get();
            // Once the activity has been collected nothing is posted again, so the loop ends.
            if (activity == null) {
                return;
            }

            // Posts the runnable at once. The 100 ms gap comes from the delayed message that
            // ProgressRunnable sends.
            post(getProgressRunnable(activity));
        }
    }

    private void pausePlayback() {
        setPlayIconVisible();
        player.setPlayWhenReady(false);
    }

    /**
     * minutes = (ms / 1000) / 60, and the seconds shown are total seconds % 60. For
     * example, 754,000 ms gives "12:34", and 3,725 s gives "62:05".
     */
    private void startPlayback() {
        // Until the duration is known, getDuration returns ExoPlayer's negative C.TIME_UNSET.
        // Seconds is then not positive, so only the spinner is shown and playback does not start.
        long minutes = (player.getDuration() / 1000) / 60;
        long seconds = player.getDuration() / 1000;

        showLoading();

        if (seconds > 0) {
            String progressText = String.format("%02d:%02d", minutes, seconds % 60);

            // The seek bar range is in milliseconds, the same unit ProgressRunnable and the seek
            // listener use.
            seekBar.setMax((int) player.getDuration());
            totalDurationText.setText(progressText);

            setPauseIconVisible();
            // Restart from the beginning when playback had reached the end
            if ((int) player.getCurrentPosition() / 100 == player.getDuration() / 100) {
                player.seekTo(0);
            }
            player.setPlayWhenReady(true);
        }
    }

    private void stopProgressUpdates() {
        // Removes every pending runnable and tick message on this handler, which ends the loop.
        if (progressHandler != null)
            progressHandler.removeCallbacksAndMessages(null);
    }

    private void setFullscreenLayout() {
        // New match-parent params take the place of the container's existing layout params, so any
        // rules set in the layout are dropped.
        thumbnailContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
        ));
    }

    private void setupWindow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(ColorResources.knColorPrimary));
    }

    public void setupListeners() {
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);

        // Starts the progress loop 100 ms from now. preparePlayer calls this once for each player
        // it builds.
        progressHandler.postDelayed(progressRunnable, 100);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean isFromUser) {
                ExoPlayer player = getPlayer(VideoPlayerActivity.this);
                // Only user drags seek. The setProgress calls from ProgressRunnable report
                // isFromUser as false, so they do not seek the player.
                if (player != null && isFromUser) {
                    player.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    // Updates the current time and seek bar, then schedules the next tick
    private static final class ProgressRunnable implements Runnable {
        private WeakReference<VideoPlayerActivity> activityRef;

        public ProgressRunnable(VideoPlayerActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            VideoPlayerActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            try {
                final SimpleExoPlayer player = getPlayer(activity);

                // Runs only while playWhenReady is true, so a paused player leaves the labels as
                // they are.
                if (player != null && getSeekBar(activity) != null && player.getPlayWhenReady()) {
                    // For example, a position of 125,400 ms gives 2 minutes and 5 seconds, shown
                    // as "02:05". Positions under one second show "00:00".
                    long minutes = (getPlayer(activity).getCurrentPosition() / 1000) / 60;
                    long seconds = (getPlayer(activity).getCurrentPosition() / 1000) % 60;

                    if (seconds > 0 || minutes > 0) {
                        String progressText = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
                        getCurrentDurationText(activity).setText(progressText);
                    } else {
                        getCurrentDurationText(activity).setText("00:00");
                    }

                    getSeekBar(activity).setProgress((int) getPlayer(activity).getCurrentPosition());
                    showPauseIcon(activity);
                    // The end is judged in 100 ms buckets. With a duration of 60,050 ms, any
                    // position from 60,000 to 60,050 gives 600, so the play icon returns and
                    // playback is paused.
                    if ((int) getPlayer(activity).getCurrentPosition() / 100 == getPlayer(activity).getDuration() / 100) {
                        showPlayIcon(activity);
                        getPlayer(activity).setPlayWhenReady(false);
                    }
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } finally {
                // Sent in finally so the loop keeps going after an IllegalStateException and while
                // paused. ProgressHandler ignores what the message contains.
                getProgressHandler(activity).sendEmptyMessageDelayed(1, 100);
            }
        }
    }

    /**
     * These static helpers read activity state for the nested runnable and handler.
     */
    private static SeekBar getSeekBar(VideoPlayerActivity activity) {
        return activity.seekBar;
    }

    private static TextView getCurrentDurationText(VideoPlayerActivity activity) {
        return activity.currentDurationText;
    }

    private static SimpleExoPlayer getPlayer(VideoPlayerActivity activity) {
        return activity.player;
    }

    private static ProgressHandler getProgressHandler(VideoPlayerActivity activity) {
        return activity.progressHandler;
    }

    private static ProgressRunnable getProgressRunnable(VideoPlayerActivity activity) {
        return activity.progressRunnable;
    }

    private static void showPauseIcon(VideoPlayerActivity activity) {
        activity.setPauseIconVisible();
    }

    private static void showPlayIcon(VideoPlayerActivity activity) {
        activity.setPlayIconVisible();
    }

    private void showPlayerError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Player Error");
        builder.setMessage("Couldn't play video").setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        // Not cancelable, so OK is the only way out, and it closes the activity.
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void showNoInternetDialog() {
        // Cancelable by default. Dismissing it without the button leaves the activity open with no
        // player.
        new AlertDialog.Builder(this)
                .setTitle(StringResources.no_internet_connection)
                .setMessage(StringResources.please_connect_try_again)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.ivPlay) {
            startPlayback();
        } else if (v.getId() == ViewIds.ivPause) {
            pausePlayback();
        }
    }

    /**
     * Most of the Player.Listener callbacks below only call the interface's default method. The
     * real handling is in onLoadingChanged, onPlayerStateChanged and onPlayerError.
     */
    @Override
    public void onEvents(Player player, Player.Events events) {
        Player.Listener.super.onEvents(player, events);
    }


    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Player.Listener.super.onTimelineChanged(timeline, reason);
    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        Player.Listener.super.onMediaItemTransition(mediaItem, reason);
    }


    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        Player.Listener.super.onIsLoadingChanged(isLoading);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // When loading ends, the icon follows playWhenReady and the spinner is removed. While
        // loading, the spinner is shown.
        if (!isLoading) {
            if (player.getPlayWhenReady()) {
                setPauseIconVisible();
            } else {
                setPlayIconVisible();
            }
            progressBar.setVisibility(View.GONE);
        } else {
            showLoading();
        }
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        Player.Listener.super.onIsPlayingChanged(isPlaying);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Player.Listener.super.onPlaybackParametersChanged(playbackParameters);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Player.Listener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        Player.Listener.super.onPlaybackStateChanged(playbackState);
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        Player.Listener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        ConsoleLogger.logError("VideoPlayerActivity", error.getMessage());
        showPlayerError();
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Player.Listener.super.onPositionDiscontinuity(reason);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // On READY the spinner is hidden. With autoplay on, startPlayback runs once and the flag
        // flips, so later READY states only match the icon to playWhenReady.
        if (playbackState == Player.STATE_READY) {
            progressBar.setVisibility(View.GONE);
            if (autoplay) {
                startPlayback();
                autoplay = !autoplay;
            } else {
                if (player.getPlayWhenReady()) {
                    setPauseIconVisible();
                } else {
                    setPlayIconVisible();
                }
            }
        } else if (playbackState == Player.STATE_BUFFERING) {
            // Buffering shows the spinner and leaves the play and pause icons unchanged.
            showLoading();
        }
    }




    @Override
    protected void onPause() {
        // Pausing keeps the player and its position. Playback resumes only when the user taps
        // play.
        super.onPause();
        setPlayIconVisible();
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loop is ended first so no tick reads a player that has been released. The player is
        // then set to null.
        stopProgressUpdates();
        if (player != null) {
            player.stop();
            player.removeListener(this);
            player.release();
            player = null;
        }
    }
}
