package com.valderix.ozonesdk.models

/**
 * Config for sdk interceptor so that clients can enable/disable features as per requirement
 * @param enabledHeaderName name of the header that marks a request as enabled for the sdk.
 *
 * @param enableAuthorizationHeader Enables/Disables the authorization header.
 */
data class InterceptorConfig(
    val enabledHeaderName: String = "ozone-enabled",
    val enableAuthorizationHeader: Boolean = true
)
