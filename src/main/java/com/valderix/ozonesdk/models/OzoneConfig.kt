package com.valderix.ozonesdk.models

/**
 * @property baseUrl - baseUrl for the sdk
 * @property timeouts - [ConnectionTimeout] configurations for the okhttp client used in the sdk
 * @property tokenRefreshConfig - [PeriodicTokenRefreshConfig] configurations for periodic refresh
 * of the token
 * @property interceptorConfig - [InterceptorConfig] headers config for the sdk
 * @property domainList - list of domains which ozone sdk will use to send authorization headers.
 *
 */
data class OzoneConfig(
  val baseUrl: String,
  val timeouts: ConnectionTimeout = DEFAULT_CONNECTION_TIMEOUTS,
  val tokenRefreshConfig: PeriodicTokenRefreshConfig = PeriodicTokenRefreshConfig(),
  val interceptorConfig: InterceptorConfig = InterceptorConfig(),
  // This list is used to identify the domains where the OzoneSdk should send authorization headers
  // to the actual api calls
  val domainList: List<String> = listOf()
)
