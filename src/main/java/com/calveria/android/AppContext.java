package com.calveria.android;

/**
 * Process-wide SDK settings.
 */
public final class AppContext {

    /** Ordered from quiet to verbose. */
    public enum LogLevel2 { NONE, INFO, DEBUG }

    public static LogLevel2 logLevel = LogLevel2.INFO;

    private AppContext() {
    }
}
