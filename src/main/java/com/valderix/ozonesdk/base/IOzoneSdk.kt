package com.valderix.ozonesdk.base

import com.valderix.ozonesdk.interceptor.OzoneInterceptor
import com.valderix.ozonesdk.models.AuthState
import com.valderix.ozonesdk.models.OzoneConfig
import com.valderix.ozonesdk.models.OzoneResponse
import com.valderix.ozonesdk.models.UserDetails

import java.net.MalformedURLException

/**
 * Interface defining APIs which Ozone will provide
 */
interface IOzoneSdk {

    /**
     * Init dependencies, should be called after setting OzoneConfig.
     */
    fun init()

    /**
     * Provides OzoneInterceptor, can be used for network client, to add Authorization headers.
     * @return OzoneInterceptor
     */
    fun getOzoneInterceptor(): OzoneInterceptor


    /**
     * Returns true if user is logged in.
     */
    fun isLoggedIn(): Boolean

    /**
     * Provides details of the user who is logged in to Ozone
     * @return UserDetails
     */
    fun getUserDetails(): UserDetails

    /**
     * Requests a verification code for the user.
     *
     * @param provider is Map<String, String>, part of the request payload.
     * @param consumer is Map<String, String>, part of the request payload.
     * @param userInfo is Map<String, Any>, part of the request payload.
     * @param isRetry is boolean, true to run the request on the current thread.
     * @param onResult is (OzoneResponse) -> Unit, to get login status.
     */
    fun login(
        provider: Map<String, String>? = null,
        consumer: Map<String, String>? = null,
        userInfo: Map<String, Any>?,
        isRetry: Boolean = false,
        onResult: ((OzoneResponse) -> Unit)? = null
    )

    /**
     * Signs in user, based on OTP.
     * @param otp is string, containing OTP.
     * @param isRetry is boolean, passed on to the sign-in action.
     * @param blockAsync is boolean. blocking the current thread, till getting login details
     * @param onResult is (OzoneResponse) -> Unit, to get login status.
     */
    fun verifyCode(
        otp: String,
        isRetry: Boolean = true,
        blockAsync: Boolean = false,
        onResult: ((OzoneResponse) -> Unit)? = null
    )

    /**
     * Logs out user.
     *  @param isRetry is boolean, true to run the logout on the current thread.
     *  @param onResult is (OzoneResponse) -> Unit, to get logout status.
     */
    fun logout(isRetry: Boolean = false, onResult: ((OzoneResponse) -> Unit)? = null)

    /**
     * Provides auth state, at current time.
     * @return AuthState
     */
    fun getCurrentAuthState(): AuthState

    /**
     * Provides legacy auth header.
     * @return String
     */
    fun getLegacyAuthHeader(): String?

    /**
     * Provides the cookie for the configured base url host.
     * @return String
     */
    @Throws(MalformedURLException::class)
    fun getCookie(): String?

    /**
     * Gets current config, containing base url.
     * @return OzoneConfig
     */
    fun getConfig(): OzoneConfig

    /**
     * Refreshes tokens.
     * @param sendTokensToAppByDefault is boolean, passed on to the token refresh action.
     * @param blockAsync is boolean, blocking the current thread, till getting access token
     * @param onResult is (OzoneResponse) -> Unit, to get refresh status.
     */
    fun refreshToken(
        sendTokensToAppByDefault: Boolean = false,
        blockAsync: Boolean = false,
        onResult: ((OzoneResponse) -> Unit)? = null
    )

    /**
     * Clears all cookies, related in given domain.
     * @param cookieHostSuffixes is list of String.
     */
    fun clearCookies(cookieHostSuffixes: List<String>)

    /**
     * Cancels scheduled token refresh work and forces logout in local storage.
     */
    fun wipe()
}
