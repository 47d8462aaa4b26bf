/*
 * Extension functions over Storage that give typed access to session data: tokens, user id and
 * session info, per-host cookies and the auth state. Token helpers decode the stored JWT on each
 * call rather than caching it. Some getters throw NullPointerException when their key is missing
 * while others return null, so callers must pick by the contract they need. Logout wipes the whole
 * store and then records LOGGED_OUT.
 */
@file:JvmName("StorageKt")

package com.valderix.ozonesdk.storage

import android.util.Log
import com.auth0.android.jwt.JWT
import com.google.gson.Gson
import com.valderix.ozonesdk.models.AuthState
import com.valderix.ozonesdk.util.JWTUtil

fun Storage.getUserId(): String {
    return getString(StorageConstant.USER_ID, null)
        ?: throw NullPointerException("userId is not available. Make sure the user is logged!")
}

fun Storage.getJWTToken(): JWT? {
    return getString(StorageConstant.ACCESS_TOKEN, null)?.let {
        JWT(it)
    }
}

fun Storage.getUserName(gson: Gson): String? {
    return getString(StorageConstant.ACCESS_TOKEN, null)?.let { token ->
        JWTUtil.decodePayloadFromJWT(token, gson)?.name
    }
}

fun Storage.getUserRole(gson: Gson): List<String>? {
    return getString(StorageConstant.ACCESS_TOKEN, null)?.let { token ->
        JWTUtil.decodePayloadFromJWT(token, gson)?.roles
    }
}

fun Storage.isTokenExpired(): Boolean {
    // Leeway 0 means no grace period; with no stored token the result is false, not expired.
    return getJWTToken()?.isExpired(0) ?: false
}

fun Storage.saveUserIdSessionInfo(userId: String, sessionInfo: String) {
    putString(StorageConstant.USER_ID, userId)
    putString(StorageConstant.SESSION_INFO, sessionInfo)
}

/**
 * The user id is taken from the subject of the access token just written, so it must run after
 * that putString and overwrites any id saved by saveUserIdSessionInfo.
 */
fun Storage.saveTokens(accessToken: String, refreshToken: String, authorization: String? = null) {
    putString(StorageConstant.ACCESS_TOKEN, accessToken)
    putString(StorageConstant.REFRESH_TOKEN, refreshToken)
    if(authorization != null) {
        putString(StorageConstant.LEGACY_AUTH_HEADER, authorization)
    }

    val jwtToken = getJWTToken()
    jwtToken?.subject?.let { id ->
        putString(StorageConstant.USER_ID, id)
    }
}

fun Storage.getAccessToken(): String {
    return getString(StorageConstant.ACCESS_TOKEN, null)
        ?: throw NullPointerException("refresh token is not available")
}

fun Storage.getLegacyAuthHeader(): String? {
    return getString(StorageConstant.LEGACY_AUTH_HEADER, null)
}

fun Storage.getRefreshToken(): String {
    return getString(StorageConstant.REFRESH_TOKEN, null)
        ?: throw NullPointerException("refresh token is not available")
}

/**
 * Result order is [userId, sessionInfo]; if either is missing the filtered list has fewer than two
 * items and this throws.
 */
fun Storage.getUserSessionInfo(): List<String> {
    return listOf(
        getString(StorageConstant.USER_ID, null),
        getString(StorageConstant.SESSION_INFO, null)
    ).mapNotNull { it }.takeIf { it.size == 2 }
        ?: throw NullPointerException("UserId or session info is not available.")
}

/**
 * Only the presence of the refresh token key counts, not its expiry or the auth state.
 */
fun Storage.isLoggedIn(): Boolean {
    return containsKey(StorageConstant.REFRESH_TOKEN)
}

/**
 * Order matters: clearing first and then writing LOGGED_OUT leaves the state in the emptied store;
 * reversed, the wipe would erase it.
 */
fun Storage.forceLogout() {
    clearUserSession()
    setCurrentAuthState(AuthState.LOGGED_OUT)
}

fun Storage.setCookies(entries: List<Pair<String, String>>, updatedTime: Long) {
    val timestampedCookies = entries.map { (host, cookie) ->
        StorageConstant.getCookieKey(host) to cookie
    }
    // Cookies and the timestamp go in two separate commits.
    putAllString(timestampedCookies)
    putLong(StorageConstant.COOKIE_UPDATED_TIME, updatedTime)
}

fun Storage.setCookie(cookie: String, host: String) {
    putString(StorageConstant.getCookieKey(host), cookie)
}

fun Storage.getCookie(host: String): String? {
    return getString(StorageConstant.getCookieKey(host), null)
}

fun Storage.clearCookie(host: String) {
    remove(StorageConstant.getCookieKey(host))
}

fun Storage.clearCookies(domains: List<String>) {
    removeAll(domains.map(StorageConstant::getCookieKey))
}

fun Storage.setCurrentAuthState(authState: AuthState) {
    putString(StorageConstant.AUTH_STATE, authState.name)
}

fun Storage.getCurrentAuthState() : AuthState {
    return getString(StorageConstant.AUTH_STATE, null)?.let {
        // valueOf throws IllegalArgumentException if the stored name matches no AuthState
        // constant.
        AuthState.valueOf(it)
    } ?: AuthState.LOGGED_OUT
}

fun Storage.shouldRefreshCookies(requestTimeStamp: Long): Boolean {
    val lastUpdated = getLong(StorageConstant.COOKIE_UPDATED_TIME, -1)
    Log.d("Jordan", "last updated timestamp, requestTimeStamp => ($lastUpdated, $requestTimeStamp)")
    if(lastUpdated == -1L) {
        return true // no cookies ever saved
    }
    // Strictly newer only: with lastUpdated 100, a request at 100 gives false and one at 101 gives
    // true.
    return (requestTimeStamp > lastUpdated)
}

// extensions specific to storage which are not accessible in ozone sdk public api
private fun Storage.clearUserSession() {
    // Removes every key, cookies and auth state included, not only the user session.
    removeAll()
}
