/*
 * Bridges React Native auth calls to the Ozone SDK: login requests an OTP, verifyOtp confirms it
 * and then posts device and push-token details to the delivery backend, and the merged response is
 * resolved back to JavaScript. The usual order is login, then verifyOtp, then postLoginDetails.
 * login leaves mobileNumber and campaignParams in fields that the later network call reads.
 * initialize must run first because it sets the lateinit host URL and copies the SDK's legacy auth
 * header into the profile config. Tokens are saved through OzoneAuthManager after a successful
 * post-login call or token refresh, and outcomes are reported to analytics.
 */
package `in`.swiggy.deliveryapp.core.auth

import android.content.SharedPreferences
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableMap
import com.valderix.ozonesdk.OzoneSdk
import com.valderix.ozonesdk.exceptions.api.ApiException
import com.valderix.ozonesdk.models.AuthState
import com.valderix.ozonesdk.models.OzoneResponse
import `in`.swiggy.deliveryapp.commons.rx.RxUtils
import `in`.swiggy.deliveryapp.commons.utils.DeviceInfo
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.core.react.ReactJsonConverter
import `in`.swiggy.deliveryapp.core.utils.JsonUtils
import `in`.swiggy.deliveryapp.network.INetworkResponseHandler
import `in`.swiggy.deliveryapp.network.dagger.INetworkClient
import `in`.swiggy.l10n.library.L10nAgent
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * Implements AuthModule by delegating each interface method to one of its own methods; SDK and
 * network callbacks settle the React promise passed in by the caller.
 */
class OzoneAuthModule constructor(
    private val networkClient: INetworkClient,
    private val preferences: SharedPreferences,
    private val deviceDetails: DeviceInfo,
    private val deProfileManager: ProfileConfig,
    private val ozoneAuthPreference: OzoneAuthManager,
    private val firebaseRemoteConfig: FirebaseRemoteConfigApi,
    private val analyticsManager: AnalyticsManager,
    private val l10nAgent: L10nAgent
) : AuthModule {
    /**
     * Set only in initialize; postLoginDetails throws UninitializedPropertyAccessException if it
     * runs before initialize.
     */
    private lateinit var deliveryHostUrl: String
    /**
     * Kept across calls: login overwrites it only when a campaignParams map is present, so
     * otherwise the map from an earlier login is reused.
     */
    private var campaignParams: ReadableMap? = null
    /**
     * Reset at the start of every login and filled only for 10-digit ids; read later by the login
     * success callback and by postLoginDetails.
     */
    private var mobileNumber: String? = null

    companion object {
        private val TAG = OzoneAuthModule::class.java.simpleName

        /**
         * Public accessor for the class name, used as the Timber tag in postLoginDetails.
         */
        val tag: String
            get() = TAG
    }

    override fun init() = initialize()

    /**
     * The interface names differ from the work done here: sendOtp runs login, clearAuth runs
     * refreshToken, and fetchProfile runs logout.
     */
    override fun sendOtp(readableBodyMap: ReadableMap, promise: Promise) = login(readableBodyMap, promise)

    override fun clearAuth(promise: Promise) = refreshToken(promise)

    override fun fetchProfile(promise: Promise) = logout(promise)

    override fun getAuthHeader(): String? = OzoneSdk.getLegacyAuthHeader()

    override fun clearSessionFlags() = resetOzoneAuth()

    override fun refreshLegacyAuth() = syncProfileToken()

    fun resetOzoneAuth() {
        ozoneAuthPreference.clearCredentials()
    }

    /**
     * Builds the device block of the postLoginDetails body in a React WritableMap, then converts
     * it to a HashMap so it can sit in the request map; device joins manufacturer and model with a
     * hyphen, and bundleVersion is added only when customId is non-null.
     */
    private fun getDeviceDetailsMap(): Map<String, Any> {
        val deviceDetailsMap = Arguments.createMap()
        deviceDetailsMap.putString("device", deviceDetails.manufacturer + "-" + deviceDetails.model)
        deviceDetailsMap.putString("osVersion", deviceDetails.osVersion)
        deviceDetailsMap.putString("app-version-name", deviceDetails.versionName)
        deviceDetailsMap.putString("app-version-code", deviceDetails.versionCode.toString())
        deviceDetailsMap.putString("app-package-name", deviceDetails.packageName)
        deviceDetailsMap.putString("uid", deviceDetails.uniqueId)
        deviceDetailsMap.putString("user-agent", "Android")
        deviceDetailsMap.putString("androidId", deviceDetails.androidId)
        deviceDetailsMap.putString("googleAdvertiserId", deviceDetails.googleAdvertisementId)
        val customId = deviceDetails.customId
        if (null != customId) {
            deviceDetailsMap.putString("bundleVersion", customId)
        }
        return deviceDetailsMap.toHashMap()
    }

    fun initialize() {
        // Reads the host from a JVM system property and falls back to a fixed default when the
        // property is unset.
        deliveryHostUrl = System.getProperty("deliveryapp.delivery_url") ?: "https://delivery.example"

        // Pushes any existing SDK header into the profile config before login-state tracking
        // starts.
        syncProfileToken()
        ozoneAuthPreference.trackLoginState()
    }

    private fun syncProfileToken() {
        val token = OzoneSdk.getLegacyAuthHeader()
        // A null header leaves the profile's current authorization untouched.
        if (token != null) deProfileManager.setAuthorization(token)
    }

    fun saveCredentials(uid: String, token: String) {
        ozoneAuthPreference.storeCredentials(uid, token)
    }

    fun login(readableBodyMap: ReadableMap, promise: Promise) {
        if (!readableBodyMap.hasKey("id")) {
            promise.reject(NullPointerException("required field id is passed as null"))
            return
        }
        // The id arrives as a JS number, so it is read as a double and truncated; for example
        // 9876543210.0 becomes the string 9876543210.
        val mobileNumber = readableBodyMap.getDouble("id").toLong().toString()

        val campaignParams = readableBodyMap.getMap("campaignParams")
        if (campaignParams != null) {
            this.campaignParams = campaignParams
        }

        // A 10-digit id is treated as a phone number, anything else as a user id
        var loginType = "user_id"
        this.mobileNumber = null
        // Only the digit count decides the type: 9876543210 gives phone_number, while 12345 stays
        // user_id and leaves this.mobileNumber null.
        if (mobileNumber.length == 10) {
            this.mobileNumber = mobileNumber
            loginType = "phone_number"
        }

        // Ten-digit ids get the +91 prefix, so 9876543210 is sent as +919876543210; other ids are
        // sent unchanged.
        val id = if (mobileNumber.length == 10 && !mobileNumber.contains("+")) "+91$mobileNumber" else mobileNumber

        val headerMap = mapOf(
            "x-client-id" to "YOUR_CLIENT_ID",
            "deviceId" to deviceDetails.uniqueId
        )
        // The reply arrives through the callback, so this method returns before the promise
        // settles.
        OzoneSdk.login(
            provider = headerMap,
            consumer = null,
            userInfo = mapOf(loginType to id),
            isRetry = false) { response ->
            postToMainThread {
                when (response) {
                    // Resolves a fixed OTP Sent payload with statusCode 0 and otp 0; mobile is
                    // included only when the id was a phone number, and isSourceOzone marks the
                    // response for the JS side.
                    OzoneResponse.Success -> {
                        val optionsMap = Arguments.createMap()
                        optionsMap.putString("statusMessage", "OTP Sent")
                        optionsMap.putInt("statusCode", 0)

                        val dataMap = Arguments.createMap()
                        dataMap.putInt("otp", 0)
                        if (this.mobileNumber != null) {
                            dataMap.putString("mobile", this.mobileNumber)
                        }
                        dataMap.putBoolean("isSourceOzone", true)
                        optionsMap.putMap("data", dataMap)
                        promise.resolve(optionsMap)

                        analyticsManager.trackAuthStatus("login", "ozoneAuth", true)
                    }

                    is OzoneResponse.Failure -> {
                        // HTTP errors are mapped to a localized error object and sent as JSON in
                        // the reject code; any other exception goes through the generic converter.
                        if (response.exception is ApiException.HttpError) {
                            val httpError = response.exception as ApiException.HttpError
                            val error = ErrorMapper.mapErrorCode(httpError, l10nAgent)
                            val errorString = JsonUtils.gson.toJson(error)
                            promise.reject(errorString, response.exception)
                        } else {
                            ReactJsonConverter.rejectWithError(response.exception, promise)
                        }
                        analyticsManager.trackAuthStatus("login", "ozoneAuth", false)
                    }
                }
            }
        }
    }

    fun logout(promise: Promise) {
        val map = Arguments.createMap()
        map.putInt("statusCode", 0)

        try {
            // Credentials are cleared here only when the SDK reports a failure or the call throws.
            OzoneSdk.logout(isRetry = false) { response ->
                postToMainThread {
                    if (response is OzoneResponse.Failure) {
                        ozoneAuthPreference.clearCredentials()
                    }
                }
            }
        } catch (e: Exception) {
            ozoneAuthPreference.clearCredentials()
        } finally {
            // Runs in finally, so JS receives statusCode 0 whether the call returned or threw,
            // without waiting for the logout callback.
            promise.resolve(map)
            analyticsManager.trackAuthStatus("logout", "ozoneAuth", true)
        }
    }

    fun postLoginDetails(gcmToken: String, promise: Promise) {
        val url = "$deliveryHostUrl/api/v1/postLoginDetails"

        // The body carries the push token and the device block, plus the campaign params as a
        // plain map when a login stored them.
        val body = mutableMapOf<String, Any?>().apply {
            put("gcmToken", gcmToken)
            put("deviceDetails", getDeviceDetailsMap())
            if (campaignParams != null) {
                put("campaignParams", campaignParams?.toHashMap())
            }
        }.toMap()

        networkClient.request(
            "POST",
            url,
            body,
            null,
            null,
            object : INetworkResponseHandler {
            override fun onResponse(responseJSON: JSONObject) {
                try {
                    val userDetails = OzoneSdk.getUserDetails()
                    // Makes sure a data object exists, so the fields below can be added even when
                    // the server sends none or null.
                    if (!responseJSON.has("data") || responseJSON.isNull("data")) responseJSON.put(
                        "data",
                        JSONObject()
                    )

                    val jsonDataObject = responseJSON.getJSONObject("data")

                    val authToken = OzoneSdk.getLegacyAuthHeader()
                    // Authorization and Mobile are added only when present; Name falls back to an
                    // empty string.
                    if (authToken != null) jsonDataObject.put("Authorization", authToken)
                    if (mobileNumber != null) jsonDataObject.put("Mobile", mobileNumber)

                    jsonDataObject.put("Name", userDetails.name ?: "")
                    jsonDataObject.put("id", userDetails.id)

                    // IsDE reports whether the SDK user holds the DP role, the same check that
                    // refreshToken resolves with.
                    jsonDataObject.put("IsDE", userDetails.containsRole("DP", true))
                    jsonDataObject.put("isSourceOzone", true)
                    responseJSON.put("data", jsonDataObject)

                    // Conversion, credential saving and promise resolution run inside this
                    // callable, so an exception there is not caught by the JSONException handler
                    // below.
                    RxUtils.fromCallableOnIo<Any> {
                        val map = ReactJsonConverter.toWritableMap(responseJSON)
                        val token = OzoneSdk.getLegacyAuthHeader()
                        if (token != null) {
                            saveCredentials(userDetails.id, token)
                        }
                        promise.resolve(map)
                        analyticsManager.trackAuthStatus("postLoginDetails", "ozoneAuth", true)
                    }

                } catch (e: JSONException) {
                    // Only JSON errors from building the data object land here; the promise is
                    // rejected and no analytics event is sent.
                    Timber.tag(tag).e(e, "Error parsing response for postLoginDetails api")
                    ReactJsonConverter.rejectWithError(e, promise)
                }
            }

            override fun onFailure(throwable: Throwable) {
                ReactJsonConverter.rejectWithError(throwable, promise)
                analyticsManager.trackAuthStatus("postLoginDetails", "ozoneAuth", false)
            }
        })
    }

    fun refreshToken(promise: Promise) {
        try {
            // The callback ignores the SDK response and reads the current user details whatever
            // the outcome; the catch handles only exceptions thrown directly by the call.
            OzoneSdk.refreshToken(true, false) { _ ->
                postToMainThread {
                    val userDetails = OzoneSdk.getUserDetails()
                    val isDeliveryPartner = userDetails.containsRole("DP", true)
                    val authToken = OzoneSdk.getLegacyAuthHeader()
                    // Credentials are saved only when the SDK has a legacy header.
                    if (authToken != null) {
                        saveCredentials(userDetails.id, authToken)
                    }

                    promise.resolve(isDeliveryPartner)
                }
            }
        } catch (e: Exception) {
            promise.reject(e)
        }
    }

    override fun verifyOtp(readableBodyMap: ReadableMap, promise: Promise) {
        if (!readableBodyMap.hasKey("otpString")) {
            promise.reject(NullPointerException("required field otp is passed as null"))
            return
        }

        // The !! throws if the key is present but null.
        val otp: String = readableBodyMap.getString("otpString")!!

        // Unlike otpString, gcmToken is also rejected when the key is present but null.
        if (!readableBodyMap.hasKey("gcmToken") || readableBodyMap.isNull("gcmToken")) {
            promise.reject(NullPointerException("required field gcmToken is passed as null"))
            return
        }
        val gcmToken: String = readableBodyMap.getString("gcmToken")!!
        val currentAuth = OzoneSdk.getCurrentAuthState()
        // An already logged-in session skips OTP verification and goes straight to the post-login
        // call, which then settles the promise.
        if (currentAuth == AuthState.LOGGED_IN) {
            postLoginDetails(gcmToken, promise)
        } else {
            OzoneSdk.verifyCode(otp, isOfflineLogin = false, blockAsync = false) { response ->
                postToMainThread {
                    when (response) {
                        OzoneResponse.Success -> {
                            // On success the promise is settled by postLoginDetails, not here; the
                            // verify event is tracked as soon as that request starts.
                            postLoginDetails(gcmToken, promise)

                            analyticsManager.trackAuthStatus("verify", "ozoneAuth", true)
                        }
                        is OzoneResponse.Failure -> {
                            // HTTP errors get the same localized JSON mapping as in login, and
                            // other exceptions go through the generic converter.
                            if (response.exception is ApiException.HttpError) {
                                val connectionError = response.exception as ApiException.HttpError
                                val error = ErrorMapper.mapErrorCode(connectionError, l10nAgent)
                                val errorString = JsonUtils.gson.toJson(error)
                                promise.reject(errorString, response.exception)
                            } else {
                                ReactJsonConverter.rejectWithError(response.exception, promise)
                            }
                            analyticsManager.trackAuthStatus("verify", "ozoneAuth", false)
                        }
                    }
                }
            }
        }
    }
}
