/*
 * Exposes network and auth operations to React Native JavaScript as a native module. Login and OTP
 * calls go to AuthModule, while request() sends other calls through INetworkClient and settles the
 * JS promise with the outcome. verifyOTP first fetches a Firebase Cloud Messaging token and merges
 * it into the request body before verification. If that fetch fails, it rejects with a localized
 * message and records an analytics event. request() refuses blank URLs and the three account
 * paths, converts bridge maps to Java maps and OkHttp Headers, and rewrites the get-config
 * response so its Authorization field holds the current auth header.
 */
package `in`.swiggy.deliveryapp.core.react.nativemodules

import android.content.SharedPreferences
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.google.firebase.messaging.FirebaseMessaging
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError
import `in`.swiggy.deliveryapp.commons.rx.RxUtils
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.auth.AuthModule
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.core.react.ReactJsonConverter
import `in`.swiggy.deliveryapp.network.INetworkResponseHandler
import `in`.swiggy.deliveryapp.network.dagger.INetworkClient
import `in`.swiggy.deliveryapp.network.exceptions.NetworkFailureException
import `in`.swiggy.l10n.library.L10nAgent
import okhttp3.Headers
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class SwiggyReactNativeNetworkModule(context: ReactApplicationContext?,
                                     private val networkClient: INetworkClient,
                                     private val deProfileManager: ProfileConfig,
                                     private val nativeAnalyticsTracker: AnalyticsManager,
                                     private val sharedPreferences: SharedPreferences,
                                     private val authModule: AuthModule,
                                     private val l10nAgent: L10nAgent,
                                     private val firebaseRemoteConfig: FirebaseRemoteConfigApi) : ReactContextBaseJavaModule(context!!) {

    companion object {
        const val DELIVERY_SERVICE_HOST = "DELIVERY_SERVICE_HOST"
    }

    /**
     * JS reads the host under DELIVERY_SERVICE_HOST. The value comes from the
     * deliveryapp.delivery_url system property, with a fixed fallback when the property is unset.
     */
    override fun getConstants(): Map<String, Any> {
        val constants: HashMap<String, Any> = HashMap()
        val host = System.getProperty("deliveryapp.delivery_url") ?: "https://delivery.example"
        Timber.d("$#$#$# host from react-native " + host)
        constants[DELIVERY_SERVICE_HOST] = host
        return constants
    }

    /**
     * The simple class name is the module name JS uses for lookup, so renaming the class changes
     * the name visible to JS.
     */
    override fun getName(): String {
        return SwiggyReactNativeNetworkModule::class.java.simpleName
    }

    @ReactMethod
    fun login(readableBodyMap: ReadableMap, promise: Promise) {
        authModule.sendOtp(readableBodyMap, promise)
    }

    @ReactMethod
    fun refresh(promise: Promise) {
        authModule.clearAuth(promise)
    }

    @ReactMethod
    fun logout(promise: Promise) {
        authModule.fetchProfile(promise)
    }

    @ReactMethod
    fun verifyOTP(readableBodyMap: ReadableMap, promise: Promise) {
        if (isPNFlowDisabled()) {
            proceedWithVerifyOTP("", readableBodyMap, promise)
        } else {
            // The token task completes asynchronously, and either listener ends by settling the
            // promise.
            FirebaseMessaging.getInstance().token.addOnSuccessListener { t ->
                proceedWithVerifyOTP(t, readableBodyMap, promise)
            }.addOnFailureListener { e ->
                val message: String = l10nAgent.getTranslationResponse("home-misc", "login.firebase_id_issue") ?: "There is some issue registering with google services. Please try again."
                // The promise is rejected before the analytics event is recorded.
                ReactJsonConverter.rejectWithError(NetworkFailureException(605, message, "-1"), promise);
                instrumentTokenFetchFailure(readableBodyMap, e)
            }
        }
    }

    private fun isPNFlowDisabled(): Boolean {
        return false
    }

    private fun proceedWithVerifyOTP(token: String, readableBodyMap: ReadableMap, promise: Promise) {
        var verifyOtpMap: WritableMap? = null;
        // A blank token is rejected with the same error as a failed fetch, so verifyOtp is not
        // reached without a token while the PN flow is enabled.
        if (!isPNFlowDisabled() && token.isBlank()) {
            val message: String = l10nAgent.getTranslationResponse("home-misc", "login.firebase_id_issue") ?: "There is some issue registering with google services. Please try again."
            ReactJsonConverter.rejectWithError(NetworkFailureException(605, message, "-1"), promise);
            return
        } else {
            // A fresh map is needed because a ReadableMap cannot be modified. merge copies the JS
            // body first, so gcmToken and deHelpVersion overwrite any keys of the same name sent
            // from JS.
            verifyOtpMap = Arguments.createMap();

            verifyOtpMap.merge(readableBodyMap)
            verifyOtpMap.putString("gcmToken", token)
            verifyOtpMap.putString("deHelpVersion", "0")
        }
        authModule.verifyOtp(verifyOtpMap, promise)
    }

    @ReactMethod
    fun request(method: String, url: String, body: ReadableMap?, params: ReadableMap?, headers: ReadableMap?, promise: Promise) {
        if (url.isBlank()) {
            val ex = IllegalArgumentException("url should not be empty or blank")
            ReactJsonConverter.rejectWithError(ex, promise);
            return
        }
        if (url.isAuthUrl()) {
            val ex = IllegalAccessException("$url should not be called via request method, please use respective auth method: login, verifyOTP, logout!!")
            ReactJsonConverter.rejectWithError(ex, promise);
            return
        }

        // A null params or body stays null rather than becoming an empty map.
        val paramsMap = params.takeIf { it != null }?.toHashMap()
        val bodyMap = body.takeIf { it != null }?.toHashMap()
        val headersMap = getHeaders(headers)
        networkClient.request(method, url, bodyMap, paramsMap, headersMap, object : INetworkResponseHandler {
            override fun onResponse(responseJSON: JSONObject) {
                // processResponse mutates the JSONObject in place on the callback's thread;
                // conversion and resolve then happen inside the callable passed to
                // RxUtils.fromCallableOnIo.
                val processedResponse = processResponse(url, responseJSON)
                RxUtils.fromCallableOnIo {
                    try {
                        promise.resolve(ReactJsonConverter.toWritableMap(processedResponse))
                    } catch (e: Exception) {
                        // A conversion failure rejects the promise instead of leaving it pending.
                        ReactJsonConverter.rejectWithError(e, promise);
                    }
                    // Any() only serves as the callable's return value.
                    Any()
                }
            }

            override fun onFailure(throwable: Throwable) {
                ReactJsonConverter.rejectWithError(throwable, promise);
            }
        }
        )
    }

    /**
     * Returns null, not empty Headers, when JS sends no headers. Each value is forced non-null, so
     * a header whose value is null throws here; OkHttp's Builder.add also throws on illegal header
     * characters.
     */
    private fun getHeaders(headers: ReadableMap?): Headers? {
        headers ?: return null
        val headersBuilder = Headers.Builder()
        headers.keySetIterator().let {
            while (it.hasNextKey()) {
                val key = it.nextKey()!!
                val value = headers.getString(key)!!
                headersBuilder.add(key, value)
            }
        }
        return headersBuilder.build()
    }

    // Replaces the Authorization value of the config payload with the current auth header
    private fun processResponse(url: String, response: JSONObject): JSONObject {
        // Matches by substring, so a full URL or one with a query string containing this path is
        // also rewritten.
        if (url.contains("/api/delivery_boy/get-config")) {
            if (response.has("data")) {
                try {
                    val dataJson = response.getJSONObject("data");
                    // The old value is removed first, so when getAuthHeader returns null the field
                    // is absent rather than stale.
                    dataJson.remove("Authorization")
                    val headerToken: String? = authModule.getAuthHeader()
                    if (headerToken != null) {
                        dataJson.put("Authorization", headerToken)
                    }
                    response.put("data", dataJson)
                } catch (e: JSONException) {
                    // If "data" is not a JSON object, getJSONObject throws; the error is logged
                    // and the response is returned unchanged.
                    e.logError()
                }
            }
        }
        return response
    }

    /**
     * The event carries every field of the original request body plus the token error message
     * under currentTokenFetchError.
     */
    private fun instrumentTokenFetchFailure(readableBodyMap: ReadableMap, e: Exception) {
        val fcmTokenFetchErrorEvent = readableBodyMap.toHashMap();
        fcmTokenFetchErrorEvent.put("currentTokenFetchError", e.message)
        nativeAnalyticsTracker.recordCustomEvent("fcmTokenFailed", "super_de_exceptions", fcmTokenFetchErrorEvent)
    }

    private fun String.isAuthUrl(): Boolean {
        return when (this) {
            "/v1/accounts/sendVerificationCode",
            "/v1/accounts/signInWithPhoneNumber",
            "/v1/accounts/signOut" -> true
            else -> false
        }
    }

}
