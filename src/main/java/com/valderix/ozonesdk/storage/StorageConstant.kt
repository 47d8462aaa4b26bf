/*
 * Storage key names. Cookies are kept per host under getCookieKey, so host h1 gives the key
 * cookie-domain-h1.
 */
package com.valderix.ozonesdk.storage

object StorageConstant {

    const val ACCESS_TOKEN = "access_token"
    const val LEGACY_AUTH_HEADER = "authorization"
    const val REFRESH_TOKEN = "refresh_token"
    const val USER_ID = "user_id"
    const val SESSION_INFO = "session_info"
    const val AUTH_STATE = "auth_state"

    private const val COOKIE_PREFIX = "cookie-domain"
    const val COOKIE_UPDATED_TIME = "cookies-updated-time"

    fun getCookieKey(host: String): String {
        return "$COOKIE_PREFIX-$host"
    }
}
