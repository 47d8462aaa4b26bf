/*
 * Turns the SDK's internal action outcomes into the public OzoneResponse, with JvmName fixing the
 * Java-facing class name as ActionResultKt. Both ActionResult and TokenRefreshResult map to either
 * OzoneResponse.Success or OzoneResponse.Failure. A failure that already holds an ApiException
 * passes it on unchanged. The token-refresh cases that carry no exception get an
 * ApiException.IoException built around an IOException with a message describing the case.
 */
@file:JvmName("ActionResultKt")

package com.valderix.ozonesdk.actions

import com.valderix.ozonesdk.exceptions.api.ApiException
import com.valderix.ozonesdk.models.OzoneResponse
import java.io.IOException

/**
 * extension function to convert the [ActionResult] into [OzoneResponse]
 * @receiver [ActionResult]
 * @return [OzoneResponse]
 */
fun ActionResult.toOzoneResponse(): OzoneResponse {
    // ActionResult is sealed and this when is returned as a value, so a new subtype will not
    // compile until it is mapped here.
    return when(this) {
        is ActionResult.Failure -> {
            OzoneResponse.Failure(exception = this.exception)
        }
        ActionResult.Success -> OzoneResponse.Success
    }
}

/**
 * extension function to convert the [TokenRefreshResult] into [OzoneResponse]
 * @receiver [TokenRefreshResult]
 * @return [OzoneResponse]
 */
fun TokenRefreshResult.toOzoneResponse(): OzoneResponse {
    return when(this) {
        is TokenRefreshResult.Failure -> {
            OzoneResponse.Failure(exception = this.exception)
        }
        // Skipped refreshes are still reported as failures, so callers cannot tell them apart from
        // real errors except by the message.
        TokenRefreshResult.IgnoreAsTokenIsNotExpired -> {
            OzoneResponse.Failure(
                exception = ApiException.IoException(IOException(
                    "token is not expired yet token refresh api call was triggered"))
            )
        }
        TokenRefreshResult.IgnoreAsUserNotLoggedIn -> {
            OzoneResponse.Failure(
                exception = ApiException.IoException(IOException(
                    "user is not logged in via ozone yet token refresh api call was triggered"))
            )
        }
        TokenRefreshResult.InvalidJWTTokenError -> {
            OzoneResponse.Failure(
                exception = ApiException.IoException(IOException(
                    "got invalid jwt tokens from token refresh api"))
            )
        }
        // All four built failures share the IoException type; only the message text tells them
        // apart.
        TokenRefreshResult.JSONResponseDecodeError -> {
            OzoneResponse.Failure(
                exception = ApiException.IoException(IOException(
                    "Unable to decode json response from token refresh api"))
            )
        }
        TokenRefreshResult.Success -> OzoneResponse.Success
    }
}
