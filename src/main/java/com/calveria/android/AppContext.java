package com.calveria.android;

/**
 * Process-wide SDK settings.
 */
public final class AppContext {

    /** Ordered from quiet to verbose. */
    public enum LogLevel { NONE, INFO, DEBUG }

    public static LogLevel logLevel = LogLevel.INFO;

    private AppContext() {
    }
}
