package com.valderix.ozonesdk.models

/**
 * Enum to identify the state of client: logged out, verification code sent, logged in.
 * Maintain communication of states to client application
 */
enum class AuthState {
    /**
     * These are listed in the order a client goes through during login.
     */
    LOGGED_OUT,
    VERIFICATION_CODE_SENT,
    LOGGED_IN
}
