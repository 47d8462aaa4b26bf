package `in`.swiggy.deliveryapp.core.auth

import com.valderix.ozonesdk.exceptions.api.ApiException
import com.valderix.ozonesdk.models.ErrorCode
import `in`.swiggy.l10n.library.L10nAgent

/**
 * Turns a sign-in HTTP error into the error JS receives: the HTTP status, the SDK's error code and
 * a message in the user's language.
 */
object ErrorMapper {

    data class AuthError(val statusCode: Int, val errorCode: String, val statusMessage: String)

    private const val DOMAIN = "home-misc"

    fun mapErrorCode(error: ApiException.HttpError, l10nAgent: L10nAgent): AuthError {
        val key = when (error.errorCode) {
            ErrorCode.ERROR_CODE_UNAUTHENTICATED_INVALID_OTP -> "login.invalid_otp"
            ErrorCode.ERROR_CODE_UNAUTHENTICATED_INVALID_TOKEN,
            ErrorCode.ERROR_CODE_UNAUTHENTICATED_TOKEN_MISSING -> "login.session_expired"
            else -> "login.generic_error"
        }
        return AuthError(error.code, error.errorCode.name, l10nAgent.getTranslationResponse(DOMAIN, key))
    }
}
