/*
 * Shows a bottom-sheet dialog that streams one audio file or URL through ExoPlayer and drives its
 * play and pause buttons, spinner, seek bar and time labels. play() releases any earlier player,
 * prepares a new one without starting it, and registers this dialog as its listener, so the player
 * callbacks swap the buttons and spinner as loading and readiness change. setupControls() wires
 * the buttons and seek bar and starts a refresh loop: ProgressUpdater updates the bar and elapsed
 * time, then sends a message that PlayerHandler turns into the next run 100 ms later. The player
 * is released in onDetachedFromWindow, and each handler returns early when the player is null.
 */
package audio;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.TimeAgo;
import com.renrirel.knownuggetssdk.utils.ConsoleLogger;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Audio player with Exoplayer
 *
 * To play audio, call the {@link AudioPlayerDialog#play(String, double)} method of this class.
 */
public class AudioPlayerDialog extends BottomSheetDialog implements Player.Listener {

    /**
     * Null until play() runs and again after onDetachedFromWindow; the click handlers, seek
     * listener and ProgressUpdater read it fresh each time and do nothing on null.
     */
    public SimpleExoPlayer player;
    public ImageView playButton;
    public ImageView pauseButton;
    public ProgressBar progressBar;
    public SeekBar seekBar;
    /**
     * Both helpers hold only weak references back to this dialog, so queued messages and posts do
     * not keep a dismissed dialog reachable.
     */
    public final PlayerHandler handler = new PlayerHandler(this);
    public final ProgressUpdater progressUpdater = new ProgressUpdater(this);
    public TextView totalDurationText;
    public TextView currentDurationText;

    public AudioPlayerDialog(@NonNull Context context, int style) {
        super(context, style);
        setupDialog(context);
    }

    /**
     * Called from the constructor; the layout's parent is only set once setContentView has placed
     * it in the sheet, so the content view must come before BottomSheetBehavior.from. The
     * registered callback ignores every slide and state change.
     */
    public final void setupDialog(Context context) {
        View layout = getLayoutInflater().inflate(LayoutIds.audio_player_dialog, null);
        setContentView(layout);

        View parent = (View) layout.getParent();
        BottomSheetBehavior.from(parent).addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback () {
            @Override
            public void onSlide(@NonNull View view, float slideOffset) {
            }

            @Override
            public void onStateChanged(@NonNull View view, int newState) {
            }
        });

        bindViews(layout);
    }

    /**
     * Most later methods use these views without null checks, so the inflated layout must contain
     * all six ids.
     */
    public final void bindViews(View layout) {
        progressBar = layout.findViewById(ViewIds.progressBar);
        playButton = layout.findViewById(ViewIds.ivPlay);
        pauseButton = layout.findViewById(ViewIds.ivPause);
        seekBar = layout.findViewById(ViewIds.seekBar);
        totalDurationText = layout.findViewById(ViewIds.tvTotalDuration);
        currentDurationText = layout.findViewById(ViewIds.tvCurrentDuration);
    }

    /**
     * Play audio in dialog.
     *
     * @param audio    Path to audio file or audio url
     * @param duration Duration of the audio to be played
     */
    public void play(String audio, double duration) {

        // A null or empty source leaves the dialog untouched: no player is built and the controls
        // are not wired.
        if (audio == null || audio.isEmpty()) {
            return;
        }

        // The spinner shows and the play button hides until a loading or ready callback decides
        // which button to show.
        progressBar.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);

        // A player is built for each call. Any earlier player is released here, and the last one
        // is released and nulled in onDetachedFromWindow.
        if (player != null) {
            player.removeListener(this);
            player.release();
        }
        player = new SimpleExoPlayer.Builder(getContext()).build();
        player.setSeekParameters(null);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getContext(),
                Util.getUserAgent(getContext(), "KnowNuggetsSDK"));

        // ProgressiveMediaSource reads a single plain file or URL through the data source factory,
        // which carries a user agent built from the app context and the SDK name.
        MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(audio)));

        // Prepared but not started: playWhenReady stays at ExoPlayer's default of false, so sound
        // only begins when the play button is tapped.
        player.prepare(mediaSource);
        player.addListener(this);

        // This label comes from the caller's duration; the play click later replaces it with the
        // player's own duration in mm:ss.
        totalDurationText.setText(TimeAgo.getDuration(duration));
        setupControls();
    }

    @Override
    public void onDetachedFromWindow() {
        // Stopping, unregistering and nulling the player here means a refresh tick or click that
        // arrives later finds null and does nothing.
        super.onDetachedFromWindow();

        if (player != null) {
            player.stop();
            player.removeListener(this);
            player.release();
            player = null;
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // Once loading stops, the button shown follows playWhenReady, pause while playback is
        // requested and play otherwise, and the spinner is then removed from layout with GONE.
        if (!isLoading) {
            boolean shouldPlay = player.getPlayWhenReady();

            if (shouldPlay) {
                showPauseButton();
            } else {
                showPlayButton();
            }

            progressBar.setVisibility(View.GONE);

        } else {
            showLoading();
        }
    }

    /**
     * The show helpers use INVISIBLE, which keeps each view's space, while the state callbacks
     * remove the spinner with GONE.
     */
    public final void showPauseButton() {
        playButton.setVisibility(View.INVISIBLE);
        pauseButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }

    public final void showPlayButton() {
        playButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }

    public final void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // STATE_READY settles the buttons the same way onLoadingChanged does and STATE_BUFFERING
        // brings back the spinner; idle and ended states change nothing here.
        if (playbackState == Player.STATE_READY) {
            progressBar.setVisibility(View.GONE);
            boolean shouldPlay = player.getPlayWhenReady();
            if (shouldPlay) {
                showPauseButton();
            } else {
                showPlayButton();
            }
        } else if (playbackState == Player.STATE_BUFFERING) {
            showLoading();
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // Errors are only logged and change no views.
        ConsoleLogger.logError(AudioPlayerDialog.class.getSimpleName(), error.getMessage());
    }

    /**
     * Called at the end of each play(); the refresh loop is cancelled before it is restarted, so
     * repeated calls keep a single loop.
     */
    public void setupControls() {
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player == null) {
                    return;
                }
                // For a duration of 185000 ms, minutes is 3 and seconds is 5, giving the label
                // "03:05".
                long minutes = (player.getDuration() / 1000) / 60;
                long totalSeconds = player.getDuration() / 1000;
                long seconds = (player.getDuration() / 1000) % 60;
                long totalDuration = totalSeconds + 1;

                long time = totalDuration % 60;

                // time can only be negative when getDuration() is negative: for example -2000 ms
                // gives totalSeconds -2, totalDuration -1 and time -1, and the click then does
                // nothing. A zero or positive duration always passes.
                if (time < 0) {
                    return;
                }

                showLoading();
                String timeString = String.format("%02d:%02d", minutes, seconds);
                // The seek bar range is the duration in milliseconds, matching the millisecond
                // positions that ProgressUpdater writes and onProgressChanged seeks to.
                seekBar.setMax((int) player.getDuration());
                totalDurationText.setText(timeString);
                showPauseButton();

                // Restarts from the beginning when the position is in the same 100 ms bucket as
                // the end: a position of 185000 and a duration of 185040 both give 1850, so
                // playback starts again at 0.
                if((int) player.getCurrentPosition() / 100 == (player.getDuration()/100)) {
                    player.seekTo(0);
                }

                player.setPlayWhenReady(true);
            }
        });

        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player == null) {
                    return;
                }
                showPlayButton();
                // Pausing only clears playWhenReady; ProgressUpdater then stops updating views
                // because it checks that flag, while its loop keeps scheduling itself.
                player.setPlayWhenReady(false);
            }
        });

        handler.removeCallbacks(progressUpdater);
        handler.removeMessages(1);
        // Each ProgressUpdater run sends message 1, and PlayerHandler turns that message into the
        // next run.
        handler.postDelayed(progressUpdater, 100);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                SimpleExoPlayer currentExoPlayer = player;

                // Only user drags seek (b is true), so the setProgress calls from ProgressUpdater
                // do not feed back into seekTo.
                if (currentExoPlayer != null && b) {
                    currentExoPlayer.seekTo(i);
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

    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacks(progressUpdater);
    }

    public static AudioPlayerDialog create(@NonNull Context context, int style) {
        return new AudioPlayerDialog(context, style);
    }

    /**
     * Turns every message, whatever its what value, into a post of the dialog's ProgressUpdater,
     * or drops it once the dialog has been garbage-collected.
     */
    public static final class PlayerHandler extends Handler {
        public WeakReference<AudioPlayerDialog> dialogRef;

        public PlayerHandler(AudioPlayerDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AudioPlayerDialog dialog = dialogRef.get();
            if (dialog == null) {
                return;
            }
            post(dialog.progressUpdater);
        }
    }

    public static final class ProgressUpdater implements Runnable {
        public WeakReference<AudioPlayerDialog> dialogRef;

        public ProgressUpdater(AudioPlayerDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        /**
         * Updates views only while a player exists, the seek bar is bound and playback is
         * requested; once the dialog is reachable, the finally block schedules the next run 100 ms
         * later whatever happened, including after an IllegalStateException.
         */
        @Override
        public void run() {
            AudioPlayerDialog dialog = dialogRef.get();
            if (dialog == null) {
                return;
            }
            try {
                SimpleExoPlayer currentExoPlayer = dialog.player;

                if (currentExoPlayer != null && dialog.seekBar != null && currentExoPlayer.getPlayWhenReady()) {
                    // At 125000 ms this gives minutes 2 and seconds 5, shown as "02:05".
                    int minutes = (int) ((currentExoPlayer.getCurrentPosition() / 1000) / 60);
                    int seconds = (int) ((currentExoPlayer.getCurrentPosition() / 1000) % 60);

                    if (minutes > 0 || seconds > 0) {
                        String timeString = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
                        dialog.currentDurationText.setText(timeString);
                    } else {
                        dialog.currentDurationText.setText("00:00");
                    }

                    // Progress is the raw millisecond position, in the range that the play click
                    // set with seekBar.setMax.
                    dialog.seekBar.setProgress((int) currentExoPlayer.getCurrentPosition());

                    dialog.showPauseButton();

                    // End reached within the same 100 ms bucket as the duration: the play button
                    // returns and playWhenReady is cleared, so the next play click restarts from
                    // 0.
                    if((int) currentExoPlayer.getCurrentPosition() / 100 == (currentExoPlayer.getDuration()/100)) {
                        dialog.showPlayButton();
                        currentExoPlayer.setPlayWhenReady(false);
                    }
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } finally {
                dialog.handler.sendEmptyMessageDelayed(1, 100);
            }
        }
    }
}
