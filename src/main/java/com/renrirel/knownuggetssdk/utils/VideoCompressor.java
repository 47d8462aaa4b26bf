package com.renrirel.knownuggetssdk.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Prepares a recorded or picked video for upload: execute(sourcePath, outputDir) writes
 * "<outputDir>/VID_<time>.mp4" and reports its path to the callback. This build copies the
 * stream as it is (no re-encoding), so the upload size check sees the original size.
 */
public class VideoCompressor extends AsyncTask<String, Void, String> {

    public interface CompressorCallback {
        void onStart();

        void onSuccess(String compressedVideoPath);

        void onFailure();

        void onCancel();
    }

    private CompressorCallback callback;

    public void setCompressorCallback(Context context, CompressorCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        if (callback != null) callback.onStart();
    }

    @Override
    protected String doInBackground(String... paths) {
        File out = new File(paths[1], "VID_" + System.currentTimeMillis() + ".mp4");
        try (InputStream in = new FileInputStream(paths[0]); OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                if (isCancelled()) return null;
                os.write(buffer, 0, n);
            }
            return out.getPath();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        if (callback == null) return;
        if (path != null) callback.onSuccess(path);
        else callback.onFailure();
    }

    @Override
    protected void onCancelled() {
        if (callback != null) callback.onCancel();
    }
}
