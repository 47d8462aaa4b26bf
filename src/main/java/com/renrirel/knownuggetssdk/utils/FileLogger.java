/*
 * Appends one line per message, the epoch milliseconds and then the text, to a fixed file under
 * java.io.tmpdir; log only forwards to writeLog.
 */
package com.renrirel.knownuggetssdk.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** Appends timestamped lines to a log file in the process's temporary directory. */
public class FileLogger {
    private static final String TAG = "FileLogger";

    static File logFile() {
        return new File(System.getProperty("java.io.tmpdir"), "knownuggets_log.txt");
    }

    /**
     * The lock is on the class, so concurrent callers in this process cannot interleave lines. The
     * writer opens in append mode and closes on each call, and an IOException only goes to Log.w.
     */
    public static synchronized void writeLog(String message) {
        try (FileWriter writer = new FileWriter(logFile(), true)) {
            writer.write(System.currentTimeMillis() + " " + message + "\n");
        } catch (IOException e) {
            Log.w(TAG, "Could not write log: " + e.getMessage());
        }
    }

    public static void log(String message) {
        writeLog(message);
    }
}
