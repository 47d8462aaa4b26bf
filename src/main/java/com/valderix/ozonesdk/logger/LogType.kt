/*
 * Severity of a single log message, checked against the LogLevel.
 */
package com.valderix.ozonesdk.logger

enum class LogType {
    DEBUG, WARN, INFO, ERROR, VERBOSE
}
