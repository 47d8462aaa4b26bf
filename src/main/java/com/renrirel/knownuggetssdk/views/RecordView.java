package com.renrirel.knownuggetssdk.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import bolts.Continuation;
import bolts.Task;

import com.renrirel.knownuggetssdk.ColorIds;
import com.renrirel.knownuggetssdk.DrawableResourceIds;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.Typefaces;
import com.renrirel.knownuggetssdk.utils.Config;
import com.renrirel.knownuggetssdk.views.carouselView.CarouselView;
import com.renrirel.knownuggetssdk.views.carouselView.ImageListener;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@Instrumented
public class RecordView extends LinearLayout {

    public LinearLayout recordContainer;
    /**
     * Created by setRecorder, and released and set to null by stopRecord; start() builds a new one
     * when it finds null, so a second recording can follow a stopped one.
     */
    public MediaRecorder recorder;
    public File audioFile = null;
    /**
     * audioPath is the fixed output file that setRecorder assigns. An empty mediaUri means new
     * media is captured in this view; any other value is an existing content URI that is shown and
     * shared instead.
     */
    public String audioPath, mediaUri;
    public Uri videoUri;
    public Activity activity;
    public TextView timerText, duration, timerLabel;
    /**
     * The first four buttons drive recording and in-recorder playback, the pb-prefixed pair drives
     * the playback bar, and whether a pause button is visible is used as the "already playing"
     * flag by both play paths.
     */
    public RelativeLayout playButton, stopButton, recordButton, pauseButton, pbPauseButton, pbPlayButton, videoRecButton, playVidButton, pauseVidButton;
    /**
     * Uptime-millisecond bookkeeping for the on-screen clock: startTime is set when recording or
     * playback starts, elapsedTime is measured from it, and pausedTime is added to give
     * totalElapsedTime; resettimer zeroes all four.
     */
    public long startTime = 0L, elapsedTime = 0L, pausedTime = 0L, totalElapsedTime = 0;
    public int timerState = 1;
    /**
     * Derived by timerRunnable from totalElapsedTime on each tick and cleared by resettimer.
     */
    public int seconds = 0, minutes = 0, millis = 0;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the view; timerRunnable runs through it.
     */
    public Handler handler = new Handler();
    public int counter = 0;

    /**
     * The host activity, cast in initialize; every successful upload path ends by passing the new
     * nuggetId to it.
     */
    public OnNuggetUploadListener listener;
    /**
     * Compared with equals in initialize, the share handler, start and ClearRecording, so each of
     * those branches depends on the exact spelling used here.
     */
    public String type;
    public File tempFile = null;
    /**
     * seekBar tracks the in-recorder player started by play, pbSeekBar the playback bar; both have
     * their max set in whole seconds, matching the position / 1000 progress values the timer tasks
     * write.
     */
    public SeekBar seekBar, pbSeekBar;
    /**
     * A single player shared by play, the playback bar and onExit; every release path also sets it
     * to null, which the timer tasks check before touching it.
     */
    public MediaPlayer mediaPlayer;
    public LinearLayout recordScreen, submitScreen, linear3Container;
    public TextView initDuration;
    public VideoView videoView;
    public RelativeLayout recordingLabelView, seekBarView;
    public ImageView imgHolder, cameraPreview, stopImage;
    /**
     * JPEG bytes for the single-image upload; uploadImageAt also overwrites it with each image in
     * turn when several images are sent.
     */
    public byte[] imageBytes;
    public CarouselView carouselView;
    public EditText nameText, notesText;
    public MultiAutoCompleteTextView editTagView;
    public TextView shareNugget, titleCounter, notesCounter, sendText;
    public RelativeLayout captureButton, captureContainer, attachmentContainer;
    /**
     * Tags chosen from the dropdown, in selection order; the tag text watcher removes the last one
     * when its token is edited away, and every upload sends a lowercased copy.
     */
    public List<String> tags;
    public RelativeLayout sendAudio, resetAudio;
    /**
     * Set from the createNugget task result and read by the nested upload continuations and
     * uploadImageAt, so it must be assigned before any media upload begins.
     */
    public String nuggetId;
    /**
     * Drives the 100 ms seek bar updates; each time playback starts from the beginning, the old
     * timer is cancelled and replaced.
     */
    public Timer timer;
    public String regularFontPath = "fonts/roboto_regular.ttf";
    public String lightFontPath = "fonts/roboto_light.ttf";
    /**
     * Filled asynchronously from Helper.getTags and used as the backing list of the dropdown
     * adapter, which removes each tag once it is picked.
     */
    public ArrayList<String> tagSuggestions;
    /**
     * Set by addImages; when true, the share button uploads every URI in imageUris instead of the
     * single imageBytes.
     */
    public boolean imagesAdded = false;
    /**
     * Accumulates across calls to addImages; nothing in this view removes entries.
     */
    public ArrayList<Uri> imageUris = new ArrayList<>();
    /**
     * Countdown of images not yet confirmed by the server; uploadImageAt stops recursing when it
     * reaches 1.
     */
    public int pendingImages = 0;
    /**
     * inflate with attachToRoot true returns the root passed in, so this refers to this view
     * itself, with the layout added as its children.
     */
    public View rootView;


    /**
     * Produces the time for default nugget titles. The "hh" pattern is a 12-hour clock with no
     * AM/PM marker, so 14:05 becomes "02:05" and the fallback title reads "New Message @ 02:05".
     */
    public static String getCurrentTime() {


        SimpleDateFormat s = new SimpleDateFormat("hh:mm");


        String format = s.format(Calendar.getInstance().getTime());


        return format;
    }



    /**
     * Neither constructor builds any UI; initialize must be called before any other method touches
     * the child-view fields.
     */
    public RecordView(Context context) {
        super(context, null);
    }

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Encodes at quality 100 into an in-memory stream, so the whole JPEG is held in the returned
     * array.
     */
    public final byte[] toJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Only type 2 maps to a file in getTempFile, so this is only meaningful for the video temp
     * file.
     */
    public final Uri getTempVideoUri(int type) {
        return Uri.fromFile(getTempFile(type));
    }


    /**
     * Stores the activity, type and media URI that every later handler reads, checks the listener
     * contract, inflates the layout, binds views and listeners, sets up the screen for the type,
     * and finally starts the asynchronous tag fetch.
     */
    public void initialize(final Activity activity, String type, String uri) {

        this.activity = activity;
        this.type = type;
        this.mediaUri = uri;

        // The check comes before the cast, so a host that does not implement the listener fails
        // here with a readable message instead of a ClassCastException.
        if (!(activity instanceof OnNuggetUploadListener)) {
            throw new RuntimeException(getContext().toString() + " must implement OnNuggetUploadListener");
        }
        listener = (OnNuggetUploadListener) activity;

        setOrientation(VERTICAL);
        // Locks the host activity to portrait for as long as it runs, not just while this view is
        // shown.
        this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        LayoutInflater lif = LayoutInflater.from(getContext());
        rootView = lif.inflate(LayoutIds.view_record, this, true);


        captureContainer = rootView.findViewById(ViewIds.CaptureContainer);


        carouselView = rootView.findViewById(ViewIds.carouselContainer);
        attachmentContainer = rootView.findViewById(ViewIds.attachmentContainer);
        recordContainer = rootView.findViewById(ViewIds.RecordContainer);
        recordButton = rootView.findViewById(ViewIds.recordButton);
        stopButton = rootView.findViewById(ViewIds.stopButton);
        playButton = rootView.findViewById(ViewIds.playButton);
        pbPlayButton = rootView.findViewById(ViewIds.pb_playButton);
        pbPauseButton = rootView.findViewById(ViewIds.pb_pauseButton);
        pauseButton = rootView.findViewById(ViewIds.pauseButton);
        stopImage =rootView.findViewById(ViewIds.stopImage);
        videoRecButton = rootView.findViewById(ViewIds.videoRecButton);
        playVidButton = rootView.findViewById(ViewIds.playVidButton);
        pauseVidButton = rootView.findViewById(ViewIds.pauseVidButton);
        seekBarView = rootView.findViewById(ViewIds.seekBarView);
        submitScreen = rootView.findViewById(ViewIds.submitScreen);
        recordScreen = rootView.findViewById(ViewIds.recordScreen);
        duration = rootView.findViewById(ViewIds.duration);
        initDuration = rootView.findViewById(ViewIds.initDuration);
        timerText = rootView.findViewById(ViewIds.timer_txt);
        timerLabel = rootView.findViewById(ViewIds.timer_label);
        seekBar = rootView.findViewById(ViewIds.seekbar);
        pbSeekBar = rootView.findViewById(ViewIds.pb_seekbar);
        linear3Container = rootView.findViewById(ViewIds.linear3);
        sendAudio = rootView.findViewById(ViewIds.sendAudio);
        resetAudio = rootView.findViewById(ViewIds.resetAudio);
        videoView = rootView.findViewById(ViewIds.video_playback);
        imgHolder = rootView.findViewById(ViewIds.img_holder);
        captureButton = rootView.findViewById(ViewIds.captureButton);

        // The clock text uses the regular Roboto path, while the title and notes below use
        // Config.FONT_REGULAR; the title is also forced bold.
        timerText.setTypeface(Typefaces.get(activity, regularFontPath));

        cameraPreview = rootView.findViewById(ViewIds.cameraPreview);
        recordingLabelView = rootView.findViewById(ViewIds.recodingLabelView);

        nameText = rootView.findViewById(ViewIds.NameText);
        notesText = rootView.findViewById(ViewIds.NotesText);
        shareNugget = rootView.findViewById(ViewIds.ShareNugget);
        titleCounter = rootView.findViewById(ViewIds.TitleCounter);
        notesCounter = rootView.findViewById(ViewIds.NotesCounter);
        editTagView = rootView.findViewById(ViewIds.edit_tag_view);
        sendText = rootView.findViewById(ViewIds.SendText);

        nameText.setTypeface(Typefaces.get(activity, Config.FONT_REGULAR), Typeface.BOLD);
        notesText.setTypeface(Typefaces.get(activity, Config.FONT_REGULAR));

        nameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Shows characters remaining out of 100. The watcher only displays the number and
                // does not stop input, so 12 characters shows "88" and 105 characters shows "-5".
                titleCounter.setText(String.valueOf(100 - charSequence.length()));
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        notesText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The same remaining-count display for notes, out of 300: 250 characters shows
                // "50".
                notesCounter.setText(String.valueOf(300 - charSequence.length()));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Text nuggets have no media, so the attachment area is hidden and sendText, rather than
        // shareNugget, triggers the upload.
        if (type.equals("text")) {
            attachmentContainer.setVisibility(GONE);
            sendText.setVisibility(VISIBLE);
            sendText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                   uploadTextNugget();
                }
            });
        }
        else if (type.equals("audio-type")) {
            // An empty URI means a new recording, so the recorder is configured now and start()
            // only has to prepare and start it.
            if (mediaUri.equals("")) {
                setRecorder();
                captureButton.setVisibility(GONE);
                captureContainer.setVisibility(GONE);
                timerLabel.setVisibility(VISIBLE);
            } else {
                captureContainer.setVisibility(GONE);
                timerLabel.setVisibility(VISIBLE);
                recordingLabelView.setVisibility(GONE);
                seekBarView.setVisibility(VISIBLE);
                shareNugget.setBackground(getResources().getDrawable(DrawableResourceIds.black_border));
                pbPlayButton.setVisibility(VISIBLE);

                // Clears the clock state and shows "0:00" so the screen starts from zero.
                resettimer();
            }
        } else if (type.equals("video-type")) {

            if(mediaUri.equals("")) {
                // Launches the camera immediately; the result comes back through onActivityResult
                // with request code 200.
                recordVideo();
                captureContainer.setVisibility(GONE);
                recordContainer.setVisibility(VISIBLE);
                recordingLabelView.setVisibility(GONE);
            }else {
                // An existing video is previewed from its URI and can be shared at once.
                showVideo(Uri.parse(mediaUri));
                shareNugget.setBackground(getResources().getDrawable(DrawableResourceIds.black_border));

            }

        } else if (type.equals("image-text")) {

            if(mediaUri.equals("")) {
                // Opens the gallery-or-camera chooser right away; the chosen image returns through
                // onActivityResult with code 10 or 100.
                selector();
                captureContainer.setVisibility(VISIBLE);
                recordContainer.setVisibility(GONE);
            }else{
                captureContainer.setVisibility(VISIBLE);
                recordContainer.setVisibility(GONE);
                captureButton.setVisibility(GONE);
                cameraPreview.setVisibility(VISIBLE);
                cameraPreview.setImageURI(Uri.parse(mediaUri));
                // Decodes the existing image into imageBytes so that sharing without added images
                // has bytes to send. If decoding throws, the exception is ignored and imageBytes
                // keeps its previous value.
                try {
                    Bitmap imageBitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), Uri.parse(mediaUri));
                    imageBytes = toJpegBytes(imageBitmap);
                }catch (Exception e){

                }
                shareNugget.setBackground(getResources().getDrawable(DrawableResourceIds.black_border));
            }

        }


        // Share dispatches on type; "text" has no branch here because sendText handles it.
        shareNugget.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                ////////////////////////////** IMAGE UPLOAD**//////////////////////////////////////////
                if (type.equals("image-text")) {
                    // Images added through addImages take priority over the single previewed
                    // image.
                    if (imagesAdded) {
                        uploadImages(imageUris);
                    } else {
                        uploadImageBytes(imageBytes);
                    }

                    ///////////////////////////////**AUDIO UPLOAD**//////////////////////////////////////////////
                } else if (type.equals("audio-type")) {
                    try {
                        byte[] audioBytes;

                        //Reading contents of file in byte array

                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        InputStream inputStream = null;

                        // The recorded file at audioPath is read for a new recording, the content
                        // URI otherwise; the same choice is repeated below for the duration
                        // player.
                        if(mediaUri.equals("")) {
                            File file = new File(audioPath);
                            inputStream = new FileInputStream(file);
                        }else{
                            inputStream = activity.getContentResolver().openInputStream(Uri.parse(mediaUri));
                        }

                        byte[] b = new byte[1024];
                        int bytesRead = -1;
                        // read returns -1 at end of stream, which ends the loop; a read of 0 bytes
                        // writes nothing and simply loops again.
                        while ((bytesRead = inputStream.read(b)) >= 0) {
                            bos.write(b, 0, bytesRead);
                        }
                        inputStream.close();
                        audioBytes = bos.toByteArray();

                        // A throwaway player is prepared synchronously only to read the duration
                        // in milliseconds and is released immediately, so it never interferes with
                        // the shared mediaPlayer.
                        MediaPlayer durationPlayer = new MediaPlayer();

                        if(mediaUri.equals("")) {
                            durationPlayer.setDataSource(audioPath);
                        }else{
                            durationPlayer.setDataSource(getContext() , Uri.parse(mediaUri));
                        }

                        durationPlayer.prepare();
                        int duration = durationPlayer.getDuration();
                        durationPlayer.release();
                        uploadAudio(audioBytes, duration);

                    } catch (IOException ex) {
                        // Any IOException from opening, reading or preparing ends the share here
                        // with a toast; no nugget is created.
                        Toast.makeText(getContext(), "Could not read the audio file.", Toast.LENGTH_LONG).show();

                    }

                    ////////////////////////////////////**VIDEO UPLOAD**//////////////////////////////////////////////
                } else if (type.equals("video-type")) {
                    shareVideo();
                }

            }
        });

        ////////////////////////////** AUDIO CONTROL**//////////////////////////////////////////////////////////////

        recordButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // For audio this starts the recorder and clock; for video it relaunches the
                // camera.
                start(view);
            }
        });


        captureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selector();
            }
        });


        stopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // stopRecord switches the UI to playback mode first, then the send and reset
                // controls are enabled.
                stopRecord(view);
                enableSendAndReset();
            }
        });

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plays the just-recorded file at audioPath, not mediaUri.
                play(view);
            }
        });

        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // stopPlay releases the player, so the next tap on play starts again from the
                // beginning.
                stopPlay();
            }
        });

        pbPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A hidden pause button means nothing is playing yet, so a fresh player is
                    // built, prepared and measured before starting.
                    if (pbPauseButton.getVisibility() != View.VISIBLE) {
                        mediaPlayer = new MediaPlayer();


                        if(mediaUri.equals("")) {
                            mediaPlayer.setDataSource(audioPath);
                        }else{
                            mediaPlayer.setDataSource(getContext() , Uri.parse(mediaUri));
                        }

                        mediaPlayer.prepare();
                        int duration = (mediaPlayer.getDuration() / 1000);
                        // The bar counts whole seconds, matching the position / 1000 progress that
                        // startPlaybackTimer writes; for example, 125000 ms gives a max of 125.
                        pbSeekBar.setMax(duration);

                        // The previous timer is cancelled so only one set of update tasks runs
                        // against the new player.
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = new Timer();

                        // Whole minutes and the leftover seconds. For example, 125000 ms is
                        // 125 s, shown as "02:05", and 3725 s shows "62:05".
                        long minutes = (mediaPlayer.getDuration() / 1000) / 60;
                        long seconds = (mediaPlayer.getDuration() / 1000) % 60;

                        if (minutes > 0 || seconds > 0) {
                            String time = String.format("%02d:%02d", minutes, seconds);
                            RecordView.this.duration.setText(time);
                        } else {
                            RecordView.this.duration.setText("00:00");
                        }

                        // Must follow the creation of the new timer and the assignment of
                        // mediaPlayer, both of which the scheduled task uses.
                        startPlaybackTimer();

                    }

                    mediaPlayer.start();
                    pbPauseButton.setVisibility(VISIBLE);
                    // On completion the bar and elapsed label return to zero, but the player is
                    // not released; the next tap builds a new one because the pause button is
                    // hidden again.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            pbPauseButton.setVisibility(GONE);
                            pbPlayButton.setVisibility(VISIBLE);
                            initDuration.setText("00:00");
                            pbSeekBar.setProgress(0);
                        }
                    });
                } catch (Exception x) {
                    x.printStackTrace();
                }
            }
        });


        // Pause releases the player rather than keeping it paused, so resuming restarts from the
        // beginning; the timer tasks then see null and stop updating.
        pbPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        pbPauseButton.setVisibility(GONE);
                        pbPlayButton.setVisibility(VISIBLE);
                    }
                } catch (Exception x) {
                    x.printStackTrace();
                }
            }
        });


        // Both lists are created before the asynchronous fetch, so the tag watcher and uploads
        // never see null even if the fetch fails.
        tagSuggestions = new ArrayList<>();
        tags = new ArrayList<>();

        Helper.getTags(getContext()).continueWith(new Continuation<List<String>, Object>() {

            @Override
            public Object then(Task<List<String>> task) throws Exception {
                // On a faulted fetch, setupTagInput is never called, so the tag field gets no
                // tokenizer, adapter or listeners and typed text never becomes tags.
                if (!task.isFaulted()) {
                    tagSuggestions.addAll(task.getResult());
                    setupTagInput();
                }
                return null;
            }
        });
    }

    /**
     * Connects the tag field to the suggestions, keeping tags and the adapter's contents disjoint:
     * picking a suggestion moves it into tags, and editing away the last token moves it back.
     */
    public final void setupTagInput() {

        // CommaTokenizer treats each comma-separated segment as one token and appends ", " after a
        // picked suggestion.
        editTagView.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_dropdown_item_1line, tagSuggestions);
        // Suggestions appear after one typed character of the current token.
        editTagView.setThreshold(1);
        editTagView.setAdapter(adapter);

        editTagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves the cursor to the end on tap, so new text always starts a new token after
                // the existing ones.
                editTagView.setSelection(editTagView.getText().length());
            }
        });

        editTagView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Adds each suggestion to tags at most once and removes it from the adapter so it
                // cannot be offered again.
                if (!containsTag((String) parent.getItemAtPosition(position))) {
                    tags.add((String) parent.getItemAtPosition(position));
                    adapter.remove((String) parent.getItemAtPosition(position));
                    adapter.notifyDataSetChanged();

                }
            }
        });

        editTagView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String string = charSequence.toString();
                // String.split drops trailing empty strings but keeps a lone space. With tags
                // [red, blue] and the text edited back to "red, blu", the split gives 2 segments,
                // which equals tags.size(), and "blu" differs from "blue", so blue goes back to
                // the adapter and leaves tags. The text "red, blue" gives an exact match and keeps
                // both tags.
                String[] st = string.split(",");
                if (tags.size() > 0 && (st.length - 1) == (tags.size() - 1)) {
                    if (!st[st.length - 1].toString().trim().equals(tags.get(tags.size() - 1).toString())) {
                        adapter.add(tags.get(tags.size() - 1).toString());
                        tags.remove(tags.size() - 1);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

    }

    /**
     * Case-sensitive linear search, so "Red" and "red" count as different tags.
     */
    public final boolean containsTag(String s) {
        for (String st : tags) {
            if (st.equals(s)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Implemented by the host activity; it receives the server id after text, image, audio or
     * video uploads succeed.
     */
    public interface OnNuggetUploadListener {
        void nuggetUploaded(String nuggetId);
    }

    // Audio control methods here
    public void setRecorder() {
        // Every new recording writes to this same fixed path on external storage, overwriting the
        // last one.
        audioPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioSample.mp3";
        recorder = new MediaRecorder();
        // MediaRecorder requires this order: source, then output format, then encoder, then output
        // file; calling them out of order throws IllegalStateException.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(audioPath);
    }

    public void start(View v) {
        if (type.equals("audio-type")) {
            try {

                // stopRecord sets recorder to null, so a fresh one is configured for each new
                // recording after a stop.
                if (recorder == null) {
                    setRecorder();
                }

                // prepare must succeed before start; failures are only printed, and the buttons
                // and clock then stay unchanged.
                recorder.prepare();
                recorder.start();
                playButton.setVisibility(GONE);
                stopButton.setVisibility(VISIBLE);
                recordButton.setVisibility(GONE);
                pauseButton.setVisibility(GONE);

                // The clock measures from this uptime, and timerRunnable is posted at once to
                // begin the display.
                startTime = SystemClock.uptimeMillis();
                handler.postDelayed(timerRunnable, 0);

            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (type.equals("video-type")) {
            recordVideo();

        }

    }

    /**
     * Finishes a recording and moves the UI into playback mode. If recorder is already null, both
     * stop and release throw NullPointerException; both are caught, the UI is left unchanged and
     * the catch blocks print the traces.
     */
    public void stopRecord(View v) {


        try {

            // stop() throws a RuntimeException when no valid audio was captured, for example when
            // stop follows start too quickly. The recorder is released either way.
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.release();
            // Cleared so start() knows to configure a new recorder.
            recorder = null;


            stopButton.setVisibility(GONE);
            playButton.setVisibility(VISIBLE);
            recordButton.setVisibility(GONE);
            pauseButton.setVisibility(GONE);
            recordingLabelView.setVisibility(GONE);
            seekBarView.setVisibility(VISIBLE);
            shareNugget.setBackground(getResources().getDrawable(DrawableResourceIds.black_border));
            pbPlayButton.setVisibility(VISIBLE);

            // resettimer also removes pending timerRunnable callbacks, which stops the clock
            // updates.
            resettimer();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void enableSendAndReset() {
        resetAudio.setEnabled(true);
        sendAudio.setEnabled(true);
    }

////////////////////////////////// IMAGE UPLOAD///////////////////////////////////////////////////

    public void uploadImages(ArrayList<Uri> uris) {

        // Uploads every added image into a newly created nugget; the countdown is reset from the
        // full list before the nugget is created.
        pendingImages = imageUris.size();

        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Uploading...");
        progressDialog.show();

        // Tags are sent lowercased, using the default locale; the tags list itself is unchanged.
        List<String> arr = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            arr.add(tags.get(i).toLowerCase());
        }

        String nugName = nameText.getText().toString();
        // An empty title falls back to a timestamped name, for example "New Message @ 02:05".
        if (nugName.equals("")) {
            nugName = "New Message @ " + getCurrentTime();
        }

        Helper.createNugget(getContext(), nugName, notesText.getText().toString(), "image-text", true, arr)
                .continueWith(new Continuation<String, Object>() {
                    @Override
                    public Object then(Task<String> task) throws Exception {

                        // Rethrowing only faults the task that continueWith returns; that task is
                        // not kept, so the dialog dismissal is the only visible result of a
                        // failure.
                        if (task.isFaulted()) {
                            progressDialog.dismiss();
                            throw task.getError();
                        } else {
                            nuggetId = task.getResult();
                            // Images are uploaded one after another starting at index 0;
                            // uploadImageAt schedules each next one only after the previous one
                            // succeeds.
                            uploadImageAt(progressDialog, 0);
                        }


                        return null;


                    }
                });
    }

    /**
     * Scales down only when both sides exceed 1080x720. Landscape images are fitted to width 1080
     * and portrait or square images to height 720, keeping the aspect ratio: 4000x3000 becomes
     * 1080x810, and 3000x4000 becomes 540x720.
     */
    public Bitmap getResizedBitmap(Bitmap image) {


        int width = image.getWidth();
        int height = image.getHeight();


        // The non-short-circuit & gives the same result as && here, since both operands are plain
        // comparisons; 2000x600 fails the height test and is returned unscaled.
        if (width > 1080 & height > 720) {

            float bitmapRatio = (float) width / (float) height;
            if (bitmapRatio > 1) {
                width = 1080;
                height = (int) (width / bitmapRatio);
            } else {
                height = 720;
                width = (int) (height * bitmapRatio);
            }

            return Bitmap.createScaledBitmap(image, width, height, true);
        } else {

            return image;
        }


    }

    /**
     * Creates an image nugget and then uploads the single image as index 0; the listener is called
     * only after both steps succeed.
     */
    public void uploadImageBytes(final byte[] imageBytes) {

        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Uploading...");
        progressDialog.show();

        List<String> arr = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            arr.add(tags.get(i).toLowerCase());
        }

        String nugName = nameText.getText().toString();
        if (nugName.equals("")) {
            nugName = "New Message @ " + getCurrentTime();
        }

        Helper.createNugget(getContext(), nugName, notesText.getText().toString(), "image-text", true, arr)
                .continueWith(new Continuation<String, Object>() {
                    @Override
                    public Object then(Task<String> task) throws Exception {

                        if (task.isFaulted()) {
                            progressDialog.dismiss();
                            throw task.getError();
                        } else {
                            nuggetId = task.getResult();
                            // The nested continuation runs only after the nugget exists, because
                            // the upload needs its id.
                            Helper.uploadImageToNugget(getContext(), nuggetId, imageBytes,0).continueWith(new Continuation<String, Object>() {
                                @Override
                                public Object then(Task<String> task) throws Exception {

                                    if (task.isFaulted()) {
                                        progressDialog.dismiss();
                                        throw task.getError();
                                    } else {
                                        progressDialog.dismiss();
                                        listener.nuggetUploaded(nuggetId);
                                    }


                                    return null;
                                }
                            });
                        }


                        return null;
                    }
                });

    }

    /**
     * Text nuggets need only the create call; success dismisses the dialog and reports the id
     * immediately.
     */
    public void uploadTextNugget() {
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Uploading...");
        progressDialog.show();

        List<String> arr = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            arr.add(tags.get(i).toLowerCase());
        }

        String nugName = nameText.getText().toString();
        if (nugName.equals("")) {
            nugName = "New Message @ " + getCurrentTime();
        }

        Helper.createNugget(getContext(), nugName, notesText.getText().toString(), "text-only", true, arr)
                .continueWith(new Continuation<String, Object>() {
                    @Override
                    public Object then(Task<String> task) throws Exception {

                        if (task.isFaulted()) {
                            progressDialog.dismiss();
                            throw task.getError();
                        } else {
                            nuggetId = task.getResult();
                            progressDialog.dismiss();
                            listener.nuggetUploaded(nuggetId);
                        }


                        return null;


                    }
                });
    }

    ///////////////////////************ VIDEO SYNC**************///////////////////////////////////////
    public void recordVideo() {
        // The camera app writes the clip to the fixed temp file given as EXTRA_OUTPUT; request
        // code 200 is what routes the result to the video branch of onActivityResult.
        Intent i = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        videoUri = getTempVideoUri(2);
        // set the output file
        i.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);

        // set the video quality
        i.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // start the Video Capture Intent

        activity.startActivityForResult(i, 200);
    }

    /**
     * Must be called by the host activity. Code 200 is the video capture, code 100 the camera
     * thumbnail and code 10 the gallery pick, matching the codes used in recordVideo and selector.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 200) {

            if (resultCode == activity.RESULT_OK) {

                // The preview reads the same fixed temp path that recordVideo passed as
                // EXTRA_OUTPUT.
                showVideoPreview();
                shareNugget.setBackground(getResources().getDrawable(DrawableResourceIds.black_border));

            } else if (resultCode == activity.RESULT_CANCELED) {

                Toast.makeText(getContext(), "User cancelled the video capture.", Toast.LENGTH_LONG).show();

            } else {

                Toast.makeText(getContext(), "Video capture failed.", Toast.LENGTH_LONG).show();
            }
        }

        else if (requestCode == 100) {
            if (resultCode == activity.RESULT_OK) {

                // Without EXTRA_OUTPUT the camera returns only a small bitmap in the "data" extra;
                // it is encoded as-is, without getResizedBitmap.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                captureButton.setVisibility(GONE);
                cameraPreview.setVisibility(VISIBLE);
                shareNugget.setBackground(getResources().getDrawable(DrawableResourceIds.black_border));

                cameraPreview.setImageBitmap(bitmap);
                imageBytes = toJpegBytes(bitmap);


            }
        }

        else if (requestCode == 10) {
            if (resultCode == activity.RESULT_OK) {
                try {
                    // A gallery image is decoded at full size, scaled by getResizedBitmap, then
                    // previewed and encoded. Any exception is ignored, leaving the previous
                    // preview and bytes in place.
                    Uri imageUri = data.getData();
                    InputStream imageStream = activity.getContentResolver().openInputStream(imageUri);
                    Bitmap selectedImage = BitmapFactoryInstrumentation.decodeStream(imageStream);
                    imageStream.close();

                    captureButton.setVisibility(GONE);
                    cameraPreview.setVisibility(VISIBLE);
                    shareNugget.setBackground(getResources().getDrawable(DrawableResourceIds.black_border));

                    Bitmap scaled = getResizedBitmap(selectedImage);

                    cameraPreview.setImageBitmap(scaled);
                    imageBytes = toJpegBytes(scaled);


                } catch (Exception e) {

                }

            }
        }


    }

    /**
     * Returns null for every type except 2.
     */
    public final File getTempFile(int type) {


        if (type == 2) {

            return new File(Environment.getExternalStorageDirectory() + File.separator + "VID_TEMP.mp4");

        }
        return null;
    }

    /**
     * Shows an existing video URI. The prepared listener starts, seeks to 0 and pauses, so the
     * clip waits at its first frame with the MediaController ready instead of playing on its own.
     */
    public void showVideo(Uri uri) {

        recordContainer.setVisibility(GONE);
        videoView.setVisibility(VISIBLE);
        MediaController mediaController = new MediaController(activity);
        videoView.setMediaController(mediaController);
        mediaController.setMediaPlayer(videoView);

        videoView.setVideoURI(uri);

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.pause();
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
                mediaPlayer.seekTo(0);
                mediaPlayer.pause();
            }
        });
    }

    /**
     * Same preview as showVideo, but reads the temp file the camera wrote for a new capture.
     */
    public void showVideoPreview() {

        recordContainer.setVisibility(GONE);
        videoView.setVisibility(VISIBLE);
        MediaController mediaController = new MediaController(activity);
        videoView.setMediaController(mediaController);
        mediaController.setMediaPlayer(videoView);
        String vidTempPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "VID_TEMP.mp4";

        videoView.setVideoPath(vidTempPath);

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.pause();
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
                mediaPlayer.seekTo(0);
                mediaPlayer.pause();
            }
        });

    }

    /**
     * Reads the whole video into memory with a 1 MB buffer, reads its duration in milliseconds
     * from the metadata, and passes both to uploadVideo.
     */
    public void shareVideo() {
        byte[] videoBytes;

        String path = String.valueOf(Environment.getExternalStorageDirectory());
        String vidTempPath = path + File.separator + "VID_TEMP.mp4";

        File newFile = null;

        // newFile is set only for a new capture; it later picks the temp file, rather than
        // mediaUri, as the metadata source.
        if (mediaUri.equals("")) {
            newFile = new File(Environment.getExternalStorageDirectory() + File.separator + "VID_TEMP.mp4");
        }
        //Reading contents of file in byte array

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            InputStream inputStream = null;
            File file=null;

            if(mediaUri.equals("")){
                file = new File(vidTempPath);
                inputStream = new FileInputStream(file);
            }else{
                inputStream = activity.getContentResolver().openInputStream(Uri.parse(mediaUri));
            }

            int bufferSize = 1024 * 1024;
            byte[] buffer = new byte[bufferSize];
            int bytesRead = inputStream.read(buffer, 0, bufferSize);

            while (bytesRead >= 0) {
                bos.write(buffer, 0, bytesRead);
                bytesRead = inputStream.read(buffer, 0, bufferSize);
            }
            inputStream.close();
            videoBytes = bos.toByteArray();

            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();

            if(newFile != null){
                metaRetriever.setDataSource(getContext() , Uri.fromFile(newFile));
            }else{
                metaRetriever.setDataSource(getContext(), Uri.parse(mediaUri));
            }

            String duration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            metaRetriever.release();

            // The duration metadata is a decimal string of milliseconds, for example "15320" for a
            // clip of about 15 seconds.
            int millSeconds = Integer.parseInt(duration);

            uploadVideo(videoBytes, millSeconds);
        } catch (IOException ex) {
            // Only IOException is turned into a toast; in that case nothing is uploaded.
            Toast.makeText(getContext(), "Could not read the video file.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creates a public "video-only" nugget, then uploads the bytes and duration to it; the dialog
     * stays up until both tasks finish.
     */
    public void uploadVideo(final byte[] videoBytes, final int duration) {
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Uploading...");
        progressDialog.show();


        List<String> arr = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            arr.add(tags.get(i).toLowerCase());
        }

        String nugName = nameText.getText().toString();
        if (nugName.equals("")) {
            nugName = "New Message @ " + getCurrentTime();
        }

        // The boolean true is passed for video, image and text nuggets; the audio path passes
        // false.
        Helper.createNugget(getContext(), nugName, notesText.getText().toString(), "video-only", true, arr)
                .continueWith(new Continuation<String, Object>() {
                    @Override
                    public Object then(Task<String> task) throws Exception {

                        if (task.isFaulted()) {
                            progressDialog.dismiss();
                            throw task.getError();
                        } else {

                            nuggetId = task.getResult();


                            Helper.uploadVideoToNugget(getContext(), nuggetId, videoBytes, duration)
                                    .continueWith(new Continuation<String, Object>() {
                                        @Override
                                        public Object then(Task<String> task) throws Exception {
                                            if (task.isFaulted()) {
                                                progressDialog.dismiss();
                                                throw task.getError();
                                            } else {

                                                progressDialog.dismiss();
                                                listener.nuggetUploaded(nuggetId);
                                            }


                                            return null;
                                        }
                                    });
                        }


                        return null;


                    }
                });


    }

    /**
     * Same two-step create-then-upload flow as uploadVideo, for audio.
     */
    public void uploadAudio(final byte[] audioBytes, final int duration) {
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Uploading...");
        progressDialog.show();

        List<String> arr = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            arr.add(tags.get(i).toLowerCase());
        }


        String nugName = nameText.getText().toString();
        if (nugName.equals("")) {
            nugName = "New Message @ " + getCurrentTime();
        }

        // Unlike the other upload paths, the title and notes are lowercased here, and false is
        // passed where the others pass true.
        Helper.createNugget(getContext(), nugName.toLowerCase(), notesText.getText().toString().toLowerCase(), "audio-only", false, arr)
                .continueWith(new Continuation<String, Object>() {
                    @Override
                    public Object then(Task<String> task) throws Exception {

                        if (task.isFaulted()) {
                            progressDialog.dismiss();
                            throw task.getError();
                        } else {
                            nuggetId = task.getResult();


                            Helper.uploadAudioToNugget(getContext(), nuggetId, audioBytes, duration)
                                    .continueWith(new Continuation<String, Object>() {
                                        @Override
                                        public Object then(Task<String> task) throws Exception {
                                            if (task.isFaulted()) {
                                                progressDialog.dismiss();
                                                throw task.getError();
                                            } else {

                                                progressDialog.dismiss();

                                                // The listener is only notified when a non-empty id
                                                // came back from createNugget.
                                                if(nuggetId != null  && !nuggetId.equals("")){
                                                    listener.nuggetUploaded(nuggetId);
                                                }
                                            }


                                            return null;
                                        }
                                    });
                        }


                        return null;


                    }
                });


    }

    /**
     * Restores the form to its blank state: hints, empty texts and tags, grey clock, the non-ready
     * share background and full character counters; the media controls are then reset for the
     * current type.
     */
    public void ClearRecording() {

        nameText.setHint("add title here");
        notesText.setHint("add note here");
        editTagView.setHint("add tags");

        nameText.setText("");
        notesText.setText("");
        editTagView.setText("");
        tags.clear();

        timerLabel.setText("Record");
        timerText.setTypeface(null, Typeface.NORMAL);
        timerText.setTextColor(Color.GRAY);
        shareNugget.setBackground(getResources().getDrawable(DrawableResourceIds.white_button));

        titleCounter.setText("100");
        notesCounter.setText("300");


        if (type.equals("audio-type")) {
            // A new recorder is configured here because stopRecord had released the previous one.
            setRecorder();
            recordButton.setVisibility(VISIBLE);
            pbPlayButton.setVisibility(GONE);
            pbPauseButton.setVisibility(GONE);

            resettimer();
            seekBarView.setVisibility(GONE);
            recordingLabelView.setVisibility(VISIBLE);

        } else if (type.equals("video-type")) {
            videoView.setVisibility(GONE);
            captureContainer.setVisibility(GONE);
            recordContainer.setVisibility(VISIBLE);
            recordingLabelView.setVisibility(GONE);

        } else if (type.equals("image-text")) {
            captureContainer.setVisibility(VISIBLE);
            recordContainer.setVisibility(GONE);
            captureButton.setVisibility(VISIBLE);
            cameraPreview.setVisibility(GONE);
        }

    }

    /**
     * Releases the shared player on exit; any timer tasks still scheduled then find mediaPlayer
     * null and do nothing.
     */
    public void onExit() {
        try {
            if (mediaPlayer != null) {

                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    public void selector() {
        // Index 0 launches the gallery with request code 10, and index 1 launches the camera with
        // request code 100.
        final CharSequence[] items = {"Gallery", "Camera"};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle("Choose Image From");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        Intent i = new Intent(
                                Intent.ACTION_GET_CONTENT);
                        // This local shadows the type field; it is only the MIME filter for the
                        // picker.
                        String type = "image/*";
                        i.setType(type);
                        activity.startActivityForResult(Intent.createChooser(i, "Select Image"), 10);

                        break;
                    case 1:
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        activity.startActivityForResult(intent, 100);

                        break;
                }
            }
        });
        builder.show();

    }

    /**
     * Clock tick shared by recording and playback. totalElapsedTime 125400 gives seconds 125, then
     * minutes 2, seconds 5 and millis 400, displayed as "2:05". The limit is checked against the
     * previous tick's elapsedTime, so stopping happens on the first tick after it reaches 180000
     * ms.
     */
    public Runnable timerRunnable = new Runnable() {

        public void run() {
            if (elapsedTime < (180 * 1000)) {
                elapsedTime = SystemClock.uptimeMillis() - startTime;
                totalElapsedTime = pausedTime + elapsedTime;

                seconds = (int) (totalElapsedTime / 1000);
                minutes = seconds / 60;
                seconds = seconds % 60;
                millis = (int) (totalElapsedTime % 1000);

                timerLabel.setText("Recording");
                timerText.setTypeface(null, Typeface.BOLD);
                timerText.setTextColor(Color.BLACK);

                timerText.setText("" + minutes + ":" + String.format("%02d", seconds));


                // Reposting with no delay runs the tick on every pass of the main looper until
                // resettimer removes the callbacks.
                handler.postDelayed(this, 0);
            } else {
                // recording is capped at three minutes
                stopButton.performClick();
            }
        }
    };

    /**
     * Resets all clock counters, stops the repeating tick and shows "0:00"; it is called whenever
     * recording or playback ends and when a screen opens in playback mode.
     */
    public void resettimer() {
        startTime = 0L;
        elapsedTime = 0L;
        pausedTime = 0L;
        totalElapsedTime = 0;
        timerState = 1;
        seconds = 0;
        minutes = 0;
        millis = 0;
        handler.removeCallbacks(timerRunnable);
        timerText.setText("0:00");
    }


    /**
     * Plays the recorded file at audioPath. A visible pause button means playback is already set
     * up, so only start is called; otherwise a new player, seek bar timer and clock are started.
     */
    public void play(View v) {


        try {
            if (pauseButton.getVisibility() != View.VISIBLE) {

                mediaPlayer = new MediaPlayer();

                mediaPlayer.setDataSource(audioPath);

                mediaPlayer.prepare();
                seekBar.setVisibility(VISIBLE);
                int duration = (mediaPlayer.getDuration() / 1000);
                // The seek bar max is in whole seconds, matching the progress that
                // startSeekBarTimer writes.
                seekBar.setMax(duration);

                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();

                startSeekBarTimer();

                // The clock restarts from zero so it shows playback time.
                startTime = SystemClock.uptimeMillis();
                handler.postDelayed(timerRunnable, 0);
            }

            mediaPlayer.start();
            stopButton.setVisibility(GONE);
            playButton.setVisibility(GONE);
            recordButton.setVisibility(GONE);
            pauseButton.setVisibility(VISIBLE);

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // On completion the clock is stopped before stopPlay releases the player and
                    // restores the play button.
                    resettimer();
                    stopPlay();
                }
            });
        } catch (Exception x) {
            x.printStackTrace();
        }

    }

    /**
     * Every 100 ms on the Timer thread, work is handed to the UI thread, because views may only be
     * touched there. IllegalStateException from a player that was just released is ignored.
     */
    public void startSeekBarTimer() {
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mediaPlayer != null && seekBar != null) {

                                if (mediaPlayer.isPlaying()) {
                                    seekBar.setProgress(mediaPlayer.getCurrentPosition() / 1000);


                                }
                            }
                        } catch (IllegalStateException e) {

                        }
                    }
                });
            }
        }, 0, 100);

    }

    /**
     * Same 100 ms loop as startSeekBarTimer, but for the playback bar, and it also writes the
     * position label: 65300 ms shows "01:05".
     */
    public void startPlaybackTimer() {
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mediaPlayer != null && pbSeekBar != null) {

                                if (mediaPlayer.isPlaying()) {
                                    pbSeekBar.setProgress(mediaPlayer.getCurrentPosition() / 1000);
                                    long minutes = (mediaPlayer.getCurrentPosition() / 1000) / 60;
                                    long seconds = (mediaPlayer.getCurrentPosition() / 1000) % 60;

                                    if (minutes > 0 || seconds > 0) {
                                        String time = String.format("%02d:%02d", minutes, seconds);
                                        initDuration.setText(time);
                                    } else {
                                        initDuration.setText("00:00");
                                    }


                                }
                            }
                        } catch (IllegalStateException e) {

                        }
                    }
                });
            }
        }, 0, 100);

    }

    /**
     * Releases rather than pauses, so any later play starts over; the null check makes repeated
     * calls harmless.
     */
    public void stopPlay() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                mediaPlayer.release();
                mediaPlayer = null;
                stopButton.setVisibility(GONE);
                playButton.setVisibility(VISIBLE);
                recordButton.setVisibility(GONE);
                pauseButton.setVisibility(GONE);
                resettimer();
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    /**
     * Appends new URIs to the existing list and shows them in the carousel in place of the single
     * preview; pendingImages is set to the new total.
     */
    public void addImages(boolean isImageAdded, ArrayList<Uri> uris) {
        if (isImageAdded) {
            imageUris.addAll(uris);
            imagesAdded = isImageAdded;

            pendingImages = imageUris.size();

            carouselView.setVisibility(VISIBLE);
            cameraPreview.setVisibility(GONE);

            ImageListener imageListener = new ImageListener() {
                @Override
                public void setImageForPosition(int position, ImageView imageView, FrameLayout frameLayout) {

                    try {
                        // The carousel asks for images by position; a URI the ImageView rejects
                        // with IllegalArgumentException leaves that page empty.
                        imageView.setImageURI(Uri.parse(imageUris.get(position).toString()));
                    } catch (IllegalArgumentException e) {

                    }
                    imageView.setAdjustViewBounds(true);
                }
            };
            // The page count is reset from the full accumulated list, so earlier additions stay
            // visible.
            carouselView.setPageCount(imageUris.size());
            carouselView.setImageListener(imageListener);

            carouselView.setFillColor(ColorIds.primaryColor);
            carouselView.setStrokeColor(ColorIds.primaryColor);

        }

    }

    // Uploads the image at the given position, then continues with the next one until all are sent.
    public final void uploadImageAt(final ProgressDialog progressDialog, final int position) {
        // With added images, the image at this position is decoded, scaled and encoded into the
        // shared imageBytes; otherwise the existing imageBytes is sent.
        if (imagesAdded) {
            try {
                Bitmap imageBitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), Uri.parse(imageUris.get(position).toString()));

                imageBytes = toJpegBytes(getResizedBitmap(imageBitmap));
            } catch (IOException e) {
                progressDialog.dismiss();
                // Wrapping in RuntimeException lets it escape from within a continuation, where it
                // faults that continuation's task; the dialog is dismissed first.
                throw new RuntimeException(e);
            }

        }
        // The position is passed as the image index, so the images are numbered 0, 1, 2 in list
        // order.
        Helper.uploadImageToNugget(getContext(), nuggetId, imageBytes, position).continueWith(new Continuation<String, Object>() {

            @Override
            public Object then(Task<String> task) throws Exception {
                if (task.isFaulted()) {
                    progressDialog.dismiss();
                    throw task.getError();
                } else {
                    // Countdown for sequential uploads: with 3 images, pendingImages goes 3, 2, 1
                    // as positions 0 and 1 finish, and the success of position 2 sees 1, dismisses
                    // the dialog and reports the nugget.
                    if (pendingImages == 1) {
                        progressDialog.dismiss();
                        listener.nuggetUploaded(nuggetId);
                    } else {
                        pendingImages--;
                        uploadImageAt(progressDialog, position + 1);
                    }


                }
                return null;


            }
        });
    }





}
