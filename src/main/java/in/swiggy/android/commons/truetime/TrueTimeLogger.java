/*
 * Gates android.util.Log output behind one process-wide static flag. Every logging method does
 * nothing until setDebugEnabled(true) is called, and the flag starts false.
 */
package in.swiggy.android.commons.truetime;

import android.util.Log;

public class TrueTimeLogger {

    public static boolean debugEnabled = false;

    public static void logDebug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void logInfo(String tag, String msg) {
        if (debugEnabled) {
            Log.i(tag, msg);
        }
    }

    public static void logWarning(String tag, String msg) {
        if (debugEnabled) {
            Log.w(tag, msg);
        }
    }

    public static void logError(String tag, String msg, Throwable e) {
        if (debugEnabled) {
            // The throwable is passed to Log.e so its stack trace is logged with the message.
            Log.e(tag, msg, e);
        }
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }
}
