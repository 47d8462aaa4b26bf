/*
 * String names for request keys and headers; four of them hold the same text as the matching
 * StorageConstant keys.
 */
package com.valderix.ozonesdk.request

object RequestConstant {
    const val COOKIE = "COOKIE"
    const val USER_ID = "user_id"
    const val SESSION_INFO = "session_info"
    const val CODE = "code"
    const val ACCESS_TOKEN = "access_token"
    const val REFRESH_TOKEN = "refresh_token"
    const val Authorization = "Authorization"
    const val DOMAINS = "cookie_domains"
}
