/*
 * Records microphone audio into one shared file as soon as the bottom-sheet dialog is built, with
 * a three-minute countdown in the timer text. The constructor calls initView, which fixes
 * recordPath, makes the sheet non-cancelable, routes the back key and delete button through a
 * confirmation dialog, and then calls startRecording. timerTick reruns through timerHandler until
 * the limit passes, then stops the recorder a second later. Every ending goes through
 * releaseRecorder, which also resets the timer; the stop button and the time limit notify the
 * listener, while a confirmed delete removes the file instead.
 */
package audio;

import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.utils.ConsoleLogger;
import com.renrirel.knownuggetssdk.utils.DialogUtils;
import com.renrirel.knownuggetssdk.utils.ImageFileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Dialog to record audio
 */
public class AudioRecordDialog extends BottomSheetDialog implements View.OnClickListener {
    /**
     * Notified after the stop button or the time limit ends a recording, never on delete.
     */
    public AudioRecordDialog.OnYesClickedListener listener;
    public TextView timerText;
    public ImageView deleteButton;
    public ImageView stopButton;
    /**
     * Countdown state: endTime is the uptime deadline and remainingMillis the time left at the
     * last tick; the fields below are derived from it, and resetTimer zeroes them all.
     */
    public long endTime = 0;
    public long remainingMillis = 0;
    public long baseMillis = 0;
    public long elapsedMillis = 0;
    public int seconds = 0;
    public int minutes = 0;
    public int millis = 0;
    public MediaRecorder recorder;
    public Handler timerHandler = new Handler();
    public Context context;
    /**
     * Static, so every dialog instance shares one path, and the most recently initialised dialog
     * sets it.
     */
    public static String recordPath;

    public AudioRecordDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    /**
     * Set listener
     */
    public void setListener(OnYesClickedListener mListener) {
        listener = mListener;
    }

    public boolean cancelable = true; // defaults

    /**
     * Set cancelable status
     */
    public void setRecordCancelable(boolean status) {
        cancelable = status;
    }

    /**
     * Preview mode shows the dialog without recording: the recording that initView started is
     * stopped. Off (the default) keeps recording.
     */
    public void setPreviewMode(boolean preview) {
        // Only acts once the recorder exists, so it is meant for after construction; passing false
        // never restarts a recording that was already stopped.
        if (preview && recorder != null) {
            releaseRecorder();
        }
    }

    public final void initView(Context context) {
        this.context = context;
        // Set before startRecording, which writes to this path, and before any confirmed delete,
        // which removes it.
        recordPath = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES).toString() + File.separator + "AudioSample.mp3";
        View layout = getLayoutInflater().inflate(LayoutIds.audio_record_layout, null);
        setContentView(layout);

        // Outside taps cannot dismiss the sheet; the key listener below decides what the back key
        // does.
        setCancelable(false);
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Every key event is consumed; a back press on key down asks for deletion instead
                // of closing the dialog.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            requestDelete();
                            return true;
                    }

                    return true;
                } else {
                    return true;
                }
            }
        });

        final View parent = (View) layout.getParent();
        BottomSheetBehavior.from(parent).addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    ConsoleLogger.logDebug("BS", "Collapsed");
                } else if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    ConsoleLogger.logDebug("BS", "Dragging");
                } else if (newState == BottomSheetBehavior.STATE_SETTLING) {
                    ConsoleLogger.logDebug("BS", "Settling");
                } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    ConsoleLogger.logDebug("BS", "Hidden");
                }
            }
        });

        timerText = layout.findViewById(ViewIds.tvTimer);
        stopButton = layout.findViewById(ViewIds.ivStop);
        deleteButton = layout.findViewById(ViewIds.ivDelete);
        stopButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // Recording starts as soon as the dialog is constructed, before show() is called.
        startRecording();
    }

    /**
     * Expects recorder to be non-null. stop() throws a RuntimeException when nothing valid was
     * recorded, so it is caught on its own and release still runs; resetTimer then removes the
     * pending timerTick. With a null recorder, the NullPointerException from release() lands in
     * the outer catch and resetTimer is skipped.
     */
    public final void releaseRecorder() {
        try {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
            resetTimer();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // The recorder is released before the listener is told, so the file at recordPath is
        // finished when onYesClicked runs.
        if (view.getId() == ViewIds.ivStop) {
            releaseRecorder();

            if (listener != null) {
                listener.onYesClicked();
            }

            dismiss();
        } else if (view.getId() == ViewIds.ivDelete) {
            requestDelete();
        }
    }

    public final void requestDelete() {
        try {
            // Recording continues while the confirmation is open; only OK stops it, deletes the
            // file and closes the sheet, and Cancel leaves everything running.
            DialogUtils.showOkCancelDialogResActive(context, StringResources.yes, StringResources.no,
                    StringResources.delete_recording, StringResources.delete_recording_msg, true, false,
                    new DialogUtils.OkCancelListener() {
                        @Override
                        public void onOkClicked() {
                            releaseRecorder();
                            ImageFileUtils.deleteFileAtPath(recordPath);
                            dismiss();
                        }

                        @Override
                        public void onCancelClicked() {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reposted with zero delay, so it runs on every pass of the message loop while time remains.
     */
    public Runnable timerTick = new Runnable() {
        public void run() {

            if (remainingMillis >= 0) {
                // The time shown counts down because baseMillis stays 0: with 65400 ms left,
                // elapsedMillis is 65400, seconds 65, then minutes 1 and seconds 5, and the text
                // reads 1:05.
                remainingMillis = endTime - SystemClock.uptimeMillis();
                elapsedMillis = (baseMillis + remainingMillis);
                seconds = (int) (elapsedMillis / 1000);
                minutes = seconds / 60;
                seconds = seconds % 60;
                millis = (int) (elapsedMillis % 1000);
                timerText.setText(minutes + ":" + String.format("%02d", seconds));
                timerHandler.postDelayed(this, 0);
            } else {
                // Reached on the first tick after remainingMillis turned negative; the tick is not
                // reposted, so this one-second delayed stop is scheduled once. It does nothing if
                // a stop or delete already nulled recorder.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (recorder == null) {
                            return;
                        }
                        releaseRecorder();

                        if (listener != null) {
                            listener.onYesClicked();
                        }

                        dismiss();
                    }
                }, 1000);
            }
        }

    };

    public final void resetTimer() {
        endTime = 0;
        remainingMillis = 0;
        baseMillis = 0;
        elapsedMillis = 0;
        seconds = 0;
        minutes = 0;
        millis = 0;
        // Removing timerTick ends the countdown; a stop already scheduled by its else branch sits
        // on a separate Handler and is not removed, and that runnable's null check on recorder
        // covers it.
        timerHandler.removeCallbacks(timerTick);
    }

    public final void startRecording() {
        recorder = new MediaRecorder();
        // The setters run in the order MediaRecorder's state machine requires: source, then output
        // format, then encoder and output file, before prepare and start.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(recordPath);
        try {
            recorder.prepare();
            recorder.start();
            stopButton.setVisibility(View.VISIBLE);

            endTime = SystemClock.uptimeMillis() + 180000L; // recording stops after three minutes
            timerHandler.postDelayed(timerTick, 0); //tells system to call "timerTick" after 0 milli-seconds; starts timer

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Listener to handle recording completion
     */
    public interface OnYesClickedListener {
        void onYesClicked();
    }
}
