package com.renrirel.knownuggetssdk.utils;

import android.content.Context;

/** Log events about a user, and optionally a nugget, sent through RemoteLogger. */
public class LogHelper {

    public static void log(Context context, String type, String userId, String message) {
        RemoteLogger.logWithUser(context, type, message, userId, null);
    }

    public static void logWithNugget(Context context, String type, String userId, String nuggetId, String message) {
        RemoteLogger.logWithUser(context, type, nuggetId + "~" + message, userId, null);
    }
}
