package com.valderix.ozonesdk.models

/**
 * @property enabled - enable or disable the periodic token refresh
 * @property retryWaitTimeInMillis - used for retrying the token refresh in case of any failure.
 *
 * @property refreshTimeInMillis - token refresh interval time in milliseconds.
 *
 * @property exponentialBackoff - used to retry the token refresh with exponential wait time.
 *
 */
data class PeriodicTokenRefreshConfig(
  val enabled: Boolean = false,
  val overrideRefreshTime: Boolean = false,
  val refreshTimeInMillis : Long = DEFAULT_REFRESH_TIME_IN_MILLIS, // 1 hour
  val buffer: Long = DEFAULT_REFRESH_TIME_IN_MILLIS.times(4),// multiply by 4 for adding 4 hours in millis
  val retryWaitTimeInMillis: Long = 60.times(1000L),// 1 minute
  val exponentialBackoff: Boolean = false
)
