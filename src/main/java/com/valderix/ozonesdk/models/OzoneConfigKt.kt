/*
 * Shared defaults: a header name, a one-hour refresh interval, and connect, read and write
 * timeouts.
 */
@file:JvmName("OzoneConfigKt")

package com.valderix.ozonesdk.models

const val DEFAULT_OZONE_ENABLED_HEADER_NAME = "ozone-enabled"

const val DEFAULT_REFRESH_TIME_IN_MILLIS = 3600000L // 1 hour

val DEFAULT_CONNECTION_TIMEOUTS = ConnectionTimeout(
    connectTimeoutInSecs = 30,
    readTimeoutInSecs = 30,
    writeTimeoutInSecs = 60
)
