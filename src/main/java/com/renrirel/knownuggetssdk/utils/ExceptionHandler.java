/*
 * Installs as a thread's uncaught-exception handler for an Activity. When an exception is not
 * caught, it passes the Throwable to the Activity, then kills the process.
 */
package com.renrirel.knownuggetssdk.utils;

import android.app.Activity;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class ExceptionHandler extends Throwable implements Thread.UncaughtExceptionHandler {
    /**
     * The constructor fills both final fields, and the listener is the same Activity cast to
     * ExceptionListener.
     */
    public final Activity myContext;

    public final String LINE_SEPARATOR = "\n";

    public ExceptionListener mListener;
    @Override
    public void uncaughtException(Thread t, Throwable e) {

        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        e.printStackTrace(printWriter);

        // The listener runs before the process is killed, so its work must finish synchronously
        // within this call.
        mListener.onException(e);

        android.os.Process.killProcess(android.os.Process.myPid());
        // The exit status 10 passed to System.exit is the only process exit code set here.
        System.exit(10);
    }

    public interface ExceptionListener{
        void onException(Throwable exception);
    }

    public ExceptionHandler(Activity context) {

        myContext = context;
        if (myContext instanceof ExceptionListener){
            mListener = (ExceptionListener)context;
        }else{
            // This fails at construction, so a handler never exists without a listener.
            throw new RuntimeException(context.toString() + " must implement onException");
        }

    }
}
