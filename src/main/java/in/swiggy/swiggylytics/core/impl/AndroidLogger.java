package in.swiggy.swiggylytics.core.impl;

import android.util.Log;

import in.swiggy.swiggylytics.core.interfaces.Logger;

/**
 * Routes Logger calls to android.util.Log. logError and logThrowable use the fixed TAG, and
 * logThrowable logs the current thread name as its message.
 */
public class AndroidLogger implements Logger {
    public static final String TAG = "e";

    @Override
    public void logDebug(String tag, String msg) {
        Log.e(tag, msg);
    }

    @Override
    public void logInfo(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void logError(String msg, Exception e) {
        Log.e(TAG, msg, e);
    }

    @Override
    public void logThrowable(Throwable throwable) {
        Log.e(TAG, Thread.currentThread().getName(), throwable);
    }
}
