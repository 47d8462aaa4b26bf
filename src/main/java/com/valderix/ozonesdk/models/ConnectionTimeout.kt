package com.valderix.ozonesdk.models

/**
 * Timeouts for HTTP calls
 * @param readTimeoutInSecs read timeout in seconds
 * @param connectTimeoutInSecs connect timeout in seconds
 * @param writeTimeoutInSecs write timeout in seconds
 */
data class ConnectionTimeout(
    val readTimeoutInSecs: Long,
    val connectTimeoutInSecs: Long,
    val writeTimeoutInSecs: Long
)
