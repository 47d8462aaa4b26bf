/*
 * Static wrappers over android.util.Log. String.valueOf turns a null message into the text "null",
 * and error and logError both log at error level.
 */
package com.renrirel.knownuggetssdk.utils;

import android.util.Log;

/** The SDK's log output, through android.util.Log. */
public class ConsoleLogger {
    public static void logError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }
}
