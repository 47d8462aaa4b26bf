/*
 * Named error categories, including token and OTP authentication failures.
 */
package com.valderix.ozonesdk.models

enum class ErrorCode {
    UNKNOWN,
    ERROR_CODE_INVALID,
    ERROR_CODE_UNAUTHENTICATED_INVALID_TOKEN,
    ERROR_CODE_UNAUTHENTICATED_INVALID_OTP,
    ERROR_CODE_UNAUTHENTICATED_TOKEN_MISSING
}
