package com.valderix.ozonesdk.logger

import android.util.Log

/**
 * Default logger which prints to the Android log.
 * Logger has log levels for displaying all/basic/none options for debugging
 *
 * @param defaultLogLevel initial log level.
 */
class DefaultLogger(
    defaultLogLevel: LogLevel
) : Logger {

    /**
     * This is set at construction, and nothing in this class ever changes it.
     */
    private var logLevel: LogLevel = defaultLogLevel

    private fun getTag(tag: String): String {
        // For example, the tag "Auth" is logged as "Ozone-Auth".
        return "Ozone-$tag"
    }

    /**
     * Based on the current log level and the given log type, returns
     * true for log, false for no log.
     */
    private fun showLog(type: LogType): Boolean {
        // NONE hides everything, BASIC lets only WARN and ERROR through, and ALL shows every type.
        return when (logLevel) {
            LogLevel.NONE -> {
                false
            }
            LogLevel.BASIC -> when (type) {
                LogType.WARN -> true
                LogType.ERROR -> true
                else -> false
            }
            else -> true
        }
    }

    override fun debug(tag: String, message: String, exception: Throwable?) {
        // Each method checks the level before calling Log, so messages that are hidden never reach
        // the Android log.
        if (showLog(LogType.DEBUG)) Log.d(getTag(tag), message, exception)
    }

    override fun error(tag: String, message: String, exception: Throwable?) {
        if (showLog(LogType.ERROR)) Log.e(getTag(tag), message, exception)
    }

    override fun info(tag: String, message: String, exception: Throwable?) {
        if (showLog(LogType.INFO)) Log.i(getTag(tag), message, exception)
    }


    override fun verbose(tag: String, message: String, exception: Throwable?) {
        if (showLog(LogType.VERBOSE)) Log.v(getTag(tag), message, exception)
    }

    override fun warn(tag: String, message: String, exception: Throwable?) {
        if (showLog(LogType.WARN)) Log.w(getTag(tag), message, exception)
    }
}
