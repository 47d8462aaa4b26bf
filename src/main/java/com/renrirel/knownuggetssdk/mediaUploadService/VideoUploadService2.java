/*
 * Each start command reads the PDF bytes, checks them, uploads them with putBytes and then fetches
 * the download URL. Every outcome, early or asynchronous, ends in finish. activeUploads is shared
 * by all start commands: it rises before the checks and falls in finish. The foreground
 * notification is removed and the service stopped only once it reaches zero. An upload's start and
 * result notifications share one id, the hash of its response id.
 */
package com.renrirel.knownuggetssdk.mediaUploadService;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

import com.google.firebase.FirebaseApp;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.utils.ImageFileUtils;

import java.io.File;

/**
 * Uploads a PDF attached to a form ("pdfUri" or "actualPdfPath") to "pdfStorageRefPath" in the
 * SDK's storage bucket and reports to "receiverTag": "pdfUrl" and "pdfResponseId" when done, or
 * "failed" with "pdfResponseId". Files above the upload limit are refused.
 */
public class VideoUploadService2 extends FileUploadService {

    /**
     * Uploads begun and not yet finished; onStartCommand raises it and finish lowers it.
     */
    private int activeUploads;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String responseId = intent.getStringExtra("pdfResponseId");
        final ResultReceiver receiver = intent.getParcelableExtra("receiverTag");
        String storagePath = intent.getStringExtra("pdfStorageRefPath");
        // String.valueOf turns a null id into "null", so a missing response id still yields a
        // notification id.
        showNotification(String.valueOf(responseId).hashCode(), "Uploading PDF");
        // Counted before the checks so that the early finish below balances it.
        activeUploads++;
        byte[] bytes = readPdf(intent);
        // An unreadable, empty or oversized file, or a missing storage path, is reported as failed
        // at once without touching storage.
        if (bytes == null || bytes.length == 0 || isFileTooLarge(bytes) || storagePath == null) {
            finish(responseId, receiver, null);
            return START_NOT_STICKY;
        }
        FirebaseApp app = KnowNuggetsSDK.getInstance().getAppInstance(this);
        final StorageReference ref = FirebaseStorage.getInstance(app)
                .getReferenceFromUrl("gs://" + app.getOptions().getStorageBucket()).child(storagePath);
        // Uploads first, then asks for the download URL; a failure at either step reports failure,
        // so finish runs exactly once per upload.
        ref.putBytes(bytes, new StorageMetadata.Builder().setContentType("application/pdf").build())
                .addOnFailureListener(e -> finish(responseId, receiver, null))
                .addOnSuccessListener(snapshot -> ref.getDownloadUrl()
                        .addOnSuccessListener(uri -> finish(responseId, receiver, uri.toString()))
                        .addOnFailureListener(e -> finish(responseId, receiver, null)));
        // Not restarted if the process is killed, so an unfinished upload is not retried.
        return START_NOT_STICKY;
    }

    private byte[] readPdf(Intent intent) {
        try {
            Uri uri = intent.getParcelableExtra("pdfUri");
            String path = intent.getStringExtra("actualPdfPath");
            // An existing local file path wins over the content URI; any exception while reading
            // gives null, which onStartCommand treats as failure.
            if (path != null && new File(path).exists()) return ImageFileUtils.readFileBytes(new File(path));
            return uri == null ? null : ImageFileUtils.readStreamBytes(getContentResolver().openInputStream(uri));
        } catch (Exception e) {
            return null;
        }
    }

    void finish(String responseId, ResultReceiver receiver, String url) {
        Bundle result = new Bundle();
        result.putString("pdfResponseId", responseId);
        if (url == null) result.putBoolean("failed", true);
        else result.putString("pdfUrl", url);
        // The result code is 0 in both cases; the receiver tells a failure by the "failed" key.
        if (receiver != null) receiver.send(0, result);
        activeUploads--;
        // The ongoing notification goes before the result is posted, so leaving the foreground
        // cannot remove a result that shares its id.
        if (activeUploads <= 0) cancelNotification();
        showResultNotification(String.valueOf(responseId).hashCode(), url == null ? "Failed to upload" : "Successfully uploaded", url != null);
        // Stops only when no other upload is still running.
        if (activeUploads <= 0) stopSelf();
    }
}
