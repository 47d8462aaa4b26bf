package `in`.swiggy.deliveryapp.core.auth

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableMap

/**
 * Sign-in as the JS network module and the app start use it. OzoneAuthModule implements it:
 * sendOtp is its login, clearAuth backs the JS "refresh" call (token refresh), fetchProfile backs
 * the JS "logout" call.
 */
interface AuthModule {
    fun init()
    fun sendOtp(readableBodyMap: ReadableMap, promise: Promise)
    fun verifyOtp(readableBodyMap: ReadableMap, promise: Promise)
    fun clearAuth(promise: Promise)
    fun fetchProfile(promise: Promise)

    /**
     * The legacy Authorization header of the signed-in user, or null.
     */
    fun getAuthHeader(): String?
    fun clearSessionFlags()

    /**
     * Copies a refreshed legacy header into the profile.
     */
    fun refreshLegacyAuth()
}
