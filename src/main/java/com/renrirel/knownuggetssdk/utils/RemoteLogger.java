package com.renrirel.knownuggetssdk.utils;

import android.content.Context;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;

import java.util.HashMap;

import bolts.Task;

/**
 * Writes log events to the "logs" node of the SDK's database, one pushed entry per event with its
 * tag, message, the caller's identifier and the server time.
 */
public class RemoteLogger {

    public static void logEvent(Context context, String tag, String message, String identifier) {
        logWithUser(context, tag, message, null, identifier);
    }

    public static void logWithUser(Context context, String tag, String message, String userId, String identifier) {
        HashMap<String, Object> event = new HashMap<>();
        event.put("tag", tag);
        event.put("message", message);
        if (userId != null) {
            event.put("user", userId);
        }
        if (identifier != null && !identifier.isEmpty()) {
            event.put("identifier", identifier);
        }
        event.put("createdAt", ServerValue.TIMESTAMP);
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context))
                .getReference().child("logs").push().setValue(event);
    }

    /** Same as logEvent, off the calling thread, with the identifier saved by the SDK. */
    public static void logInBackground(final Context context, final String tag, final String message) {
        Task.callInBackground(() -> {
            logEvent(context, tag, message,
                    PrefsHelper.getPrefStringOrDefault(context, "kn_identifier_pref", "kn_identifier", ""));
            return null;
        });
    }
}
