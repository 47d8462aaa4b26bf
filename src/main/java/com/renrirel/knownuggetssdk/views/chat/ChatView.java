/*
 * Downloads chat audio from Firebase Storage into a chat_audio folder in the app cache and plays
 * it from there with one shared static MediaPlayer. The cache folder is set only by
 * downloadAudioFromFirebase, so until a download has been started in this process isAudioAvailable
 * reports false and playAudio does nothing. A download first resolves the storage reference to a
 * URL, then copies the bytes on a Bolts background thread and swaps the spinner for the play
 * button on the UI thread. playAudio releases the previous player before creating the next;
 * stopPlaying releases it and clears the field.
 */
package com.renrirel.knownuggetssdk.views.chat;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.google.firebase.storage.FirebaseStorage;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import bolts.Task;

/**
 * Audio messages of a chat: each is downloaded once from storage into the app's cache and played
 * from there, one at a time.
 */
public class ChatView {

    private static final String TAG = "ChatView";

    public static MediaPlayer mediaPlayer;
    private static File audioDir;

    private static File localFile(String audioUrl) {
        // getLastPathSegment returns the decoded segment, so an encoded slash is kept in the name:
        // "audio%2Fmsg1.m4a" decodes to "audio/msg1.m4a" and is stored flat as "audio_msg1.m4a"
        // instead of in a subfolder.
        return audioDir == null ? null : new File(audioDir, Uri.parse(audioUrl).getLastPathSegment().replace('/', '_'));
    }

    public static boolean isAudioAvailable(String audioUrl) {
        File file = localFile(audioUrl);
        return file != null && file.exists();
    }

    /** Fetches the audio; when it is stored, the spinner hides and the play button shows. */
    public static void downloadAudioFromFirebase(final String audioUrl, final View playButton, final View loadingSpinner, Context context) {
        audioDir = new File(context.getCacheDir(), "chat_audio");
        audioDir.mkdirs();
        final File file = localFile(audioUrl);
        FirebaseStorage.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context))
                .getReferenceFromUrl(audioUrl).getDownloadUrl()
                .addOnSuccessListener(uri -> Task.callInBackground(() -> {
                    // Bytes go to a ".part" file first, so isAudioAvailable never sees a
                    // half-written file under the final name.
                    File part = new File(file.getPath() + ".part");
                    try (InputStream in = new URL(uri.toString()).openStream();
                         FileOutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    } catch (IOException e) {
                        part.delete();
                        throw e;
                    }
                    // A failed rename deletes the partial file and throws, so the continuation
                    // reports a fault.
                    if (!part.renameTo(file)) {
                        part.delete();
                        throw new IOException("Could not move " + part + " to " + file);
                    }
                    return null;
                }).continueWith(task -> {
                    // Only faults from the copy or rename land here; a failure to resolve the
                    // download URL goes to the failure listener instead. In both cases the spinner
                    // stays visible.
                    if (task.isFaulted()) {
                        Log.e(TAG, "Could not store " + audioUrl, task.getError());
                    } else {
                        loadingSpinner.setVisibility(View.INVISIBLE);
                        playButton.setVisibility(View.VISIBLE);
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR))
                .addOnFailureListener(e -> Log.e(TAG, "Could not download " + audioUrl, e));
    }

    /** Plays the stored audio, stopping whatever played before. */
    public static void playAudio(String audioUrl) {
        File file = localFile(audioUrl);
        if (file == null || !file.exists()) {
            return;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(file.getPath());
            // prepare blocks until the local file is ready, which is why start can follow
            // directly.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            Log.e(TAG, "Could not play " + audioUrl, e);
        }
    }

    /** Stops the audio that is playing, if any. */
    public static void stopPlaying() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
