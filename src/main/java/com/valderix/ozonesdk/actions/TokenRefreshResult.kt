/*
 * Results of a token refresh: success, skipped because there was no login or no expiry, a wrapped
 * API failure, or a failure decoding the response or the JWT.
 */
package com.valderix.ozonesdk.actions

import com.valderix.ozonesdk.exceptions.api.ApiException

sealed class TokenRefreshResult : IActionResult {
    object IgnoreAsUserNotLoggedIn : TokenRefreshResult()
    object IgnoreAsTokenIsNotExpired : TokenRefreshResult()
    object Success : TokenRefreshResult()
    data class Failure(val exception: ApiException) : TokenRefreshResult()
    object JSONResponseDecodeError : TokenRefreshResult()
    object InvalidJWTTokenError : TokenRefreshResult()
}
