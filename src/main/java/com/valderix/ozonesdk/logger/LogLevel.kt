/*
 * In DefaultLogger, NONE prints nothing, BASIC prints warnings and errors, and ALL prints
 * everything.
 */
package com.valderix.ozonesdk.logger

enum class LogLevel {
    NONE, BASIC, ALL
}
