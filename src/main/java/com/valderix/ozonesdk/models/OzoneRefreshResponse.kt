/*
 * Sealed result of a refresh attempt: two ignored outcomes, a stateless success, or a failure
 * carrying an ApiException.
 */
package com.valderix.ozonesdk.models

import com.valderix.ozonesdk.exceptions.api.ApiException

internal sealed class OzoneRefreshResponse {
    object IgnoreAsUserNotLoggedIn : OzoneRefreshResponse()
    object IgnoreAsTokenIsNotExpired : OzoneRefreshResponse()

    object Success : OzoneRefreshResponse()
    data class Failure(val exception: ApiException) : OzoneRefreshResponse()
}
