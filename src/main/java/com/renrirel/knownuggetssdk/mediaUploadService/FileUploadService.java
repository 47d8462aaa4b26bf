/*
 * Gives upload services one notification flow. showNotification puts the service in the
 * foreground, and showProgressNotification and showResultNotification post under the id they are
 * given. cancelNotification leaves the foreground. manager() creates the low-importance upload
 * channel on Android 8 and later before each use, and isFileTooLarge checks payloads against
 * MAX_UPLOAD_BYTES.
 */
package com.renrirel.knownuggetssdk.mediaUploadService;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

/**
 * Base of the SDK's upload services: the foreground notification that shows an upload's start,
 * progress and result, toasts, and the upload size limit.
 */
public abstract class FileUploadService extends Service {
    public static final String CHANNEL_ID = "kn_uploads";
    /** Uploads above 15 MB are refused. */
    public static final long MAX_UPLOAD_BYTES = 15L * 1024 * 1024;

    public boolean isFileTooLarge(byte[] bytes) {
        // Strictly greater: exactly 15,728,640 bytes passes, and one byte more fails.
        return bytes.length > MAX_UPLOAD_BYTES;
    }

    private NotificationManager manager() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists adds no second channel, so repeating this
            // on every call keeps one channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Uploads", NotificationManager.IMPORTANCE_LOW));
        }
        return manager;
    }

    private NotificationCompat.Builder builder(String text) {
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setContentTitle(text);
    }

    /** Starts the service in the foreground with the given notification. */
    public void showNotification(int id, String text) {
        // Called for its channel side effect: on Android 8 and later the foreground notification's
        // channel must exist first.
        manager();
        startForeground(id, builder(text).setOngoing(true).build());
    }

    public void showProgressNotification(int id, String text, long transferred, long total) {
        // Integer percent out of 100; for example, 3 MB of 12 MB gives 25, and a zero or negative
        // total shows 0.
        int percent = total > 0 ? (int) (transferred * 100 / total) : 0;
        manager().notify(id, builder(text).setOngoing(true).setProgress(100, percent, false).build());
    }

    public void showResultNotification(int id, String text, boolean success) {
        Notification notification = builder(text)
                .setSmallIcon(success ? android.R.drawable.stat_sys_upload_done : android.R.drawable.stat_notify_error)
                .setAutoCancel(true).build();
        // Not ongoing and auto-cancelled, so the user can dismiss the result.
        manager().notify(id, notification);
    }

    /** Removes the ongoing notification of the current upload. */
    public void cancelNotification() {
        // Passing true also removes the notification shown through startForeground.
        stopForeground(true);
    }

    public void showToast(final Context context, final String text) {
        // Posted to the main looper so upload callbacks running on other threads can still show a
        // toast.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
    }
}
