/*
 * Implements the SDK facade by passing session queries to a Storage obtained from
 * GlobalDependencyProvider and auth operations to action objects. init() must run first, because
 * it fills the lateinit storage field that the cookie, auth-state, user, login-check and wipe
 * calls read. Login, code verification, token refresh and logout each build one action. Each
 * either runs it on the calling thread or gives it a listener, then converts the result to an
 * OzoneResponse for the optional callback. Config and interceptor are fetched from the provider on
 * every call rather than stored.
 */
package com.valderix.ozonesdk.base

import com.valderix.ozonesdk.actions.ActionResult
import com.valderix.ozonesdk.actions.ActionResultListener
import com.valderix.ozonesdk.actions.Payload
import com.valderix.ozonesdk.actions.SendVerificationCodeAction
import com.valderix.ozonesdk.actions.SignInWithPhoneNumberAction
import com.valderix.ozonesdk.actions.SignOutAction
import com.valderix.ozonesdk.actions.TokenRefreshAction
import com.valderix.ozonesdk.actions.TokenRefreshResult
import com.valderix.ozonesdk.actions.toOzoneResponse
import com.valderix.ozonesdk.di.GlobalDependencyProvider
import com.valderix.ozonesdk.interceptor.OzoneInterceptor
import com.valderix.ozonesdk.models.AuthState
import com.valderix.ozonesdk.models.OzoneConfig
import com.valderix.ozonesdk.models.OzoneResponse
import com.valderix.ozonesdk.models.UserDetails
import com.valderix.ozonesdk.storage.Storage
import com.valderix.ozonesdk.storage.clearCookies
import com.valderix.ozonesdk.storage.forceLogout
import com.valderix.ozonesdk.storage.getCookie
import com.valderix.ozonesdk.storage.getCurrentAuthState
import com.valderix.ozonesdk.storage.getLegacyAuthHeader
import com.valderix.ozonesdk.storage.getUserId
import com.valderix.ozonesdk.storage.getUserName
import com.valderix.ozonesdk.storage.getUserRole
import com.valderix.ozonesdk.storage.isLoggedIn

import java.net.MalformedURLException
import java.net.URL

abstract class BaseOzoneSdk : IOzoneSdk {

    private val dependencyProvider = GlobalDependencyProvider

    /**
     * Set only by init(). Reading it earlier throws UninitializedPropertyAccessException, and
     * calling init() again replaces it with whatever the provider returns at that time.
     */
    private lateinit var storage: Storage

    private fun initDependencies() {
        storage = dependencyProvider.provideStorage()
    }

    override fun init() {
        initDependencies()
    }

    override fun clearCookies(domains: List<String>) {
        storage.clearCookies(domains)
    }

    override fun getConfig(): OzoneConfig = dependencyProvider.providesConfig()

    @Throws(MalformedURLException::class)
    override fun getCookie(): String? {
        // Only the host of the configured base URL is used as the cookie lookup key, so scheme,
        // port and path are dropped. A base URL the URL constructor cannot parse throws
        // MalformedURLException to the caller.
        val url = URL(getConfig().baseUrl)
        val host = url.host
        return storage.getCookie(host)
    }

    override fun getCurrentAuthState(): AuthState = storage.getCurrentAuthState()

    override fun getLegacyAuthHeader(): String? = storage.getLegacyAuthHeader()

    override fun getOzoneInterceptor(): OzoneInterceptor = dependencyProvider.providesOzoneInterceptor()

    override fun getUserDetails(): UserDetails {
        // A logged-out user gets a placeholder with id "-1" and null name and role, so callers
        // always receive an object and the name and role lookups are skipped.
        if (!storage.isLoggedIn()) {
            return UserDetails("-1", null, null)
        }
        val userId = storage.getUserId()
        val userName =
            storage.getUserName(
                GlobalDependencyProvider.providesGson()
            )
        val userRole =
            storage.getUserRole(
                GlobalDependencyProvider.providesGson()
            )
        return UserDetails(userId, userName, userRole)
    }

    override fun isLoggedIn(): Boolean {
        return storage.isLoggedIn()
    }

    override fun login(
        provider: Map<String, String>?,
        consumer: Map<String, String>?,
        userInfo: Map<String, Any>?,
        isRetry: Boolean,
        onResult: ((OzoneResponse) -> Unit)?
    ) {
        val action = SendVerificationCodeAction(Payload(provider, consumer, userInfo))
        // When isRetry is true the action runs synchronously, and onResult fires on the calling
        // thread before login returns. Otherwise onResult is invoked from the listener whenever
        // the async run responds. A null onResult simply drops the result.
        if (isRetry) {
            val result = action.execute()
            onResult?.invoke(result.toOzoneResponse())
        } else {
            action.executeAsync(object : ActionResultListener<ActionResult> {
                override fun onResponse(response: ActionResult) {
                    onResult?.invoke(response.toOzoneResponse())
                }
            })
        }
    }

    /**
     * @param code is string, containing OTP.
     * @param isOfflineLogin is boolean, passed on to the sign-in action.
     * @param blockAsync is boolean. blocking the current thread, till getting login details
     * @param onResult is (OzoneResponse) -> Unit, to get login status.
     */
    override fun verifyCode(
        code: String,
        isOfflineLogin: Boolean,
        blockAsync: Boolean,
        onResult: ((OzoneResponse) -> Unit)?
    ) {
        // isOfflineLogin goes straight to the action. blockAsync chooses between synchronous and
        // listener-based execution, the same way isRetry does in login.
        val action = SignInWithPhoneNumberAction(code, isOfflineLogin)
        if (blockAsync) {
            val result = action.execute()
            onResult?.invoke(result.toOzoneResponse())
        } else {
            action.executeAsync(object : ActionResultListener<ActionResult> {
                override fun onResponse(response: ActionResult) {
                    onResult?.invoke(response.toOzoneResponse())
                }
            })
        }
    }

    override fun refreshToken(
        refreshLegacyCookie: Boolean,
        blockAsync: Boolean,
        onResult: ((OzoneResponse) -> Unit)?
    ) {
        // The refreshLegacyCookie flag is passed on as forceRefresh, and the fixed source value
        // identifies this call path to the action.
        val action = TokenRefreshAction(
            source = "sdkMethod",
            forceRefresh = refreshLegacyCookie
        )
        if (blockAsync) {
            val result = action.execute()
            onResult?.invoke(result.toOzoneResponse())
        } else {
            // This listener is typed to TokenRefreshResult, while the other actions report
            // ActionResult. Both are converted with toOzoneResponse.
            action.executeAsync(object : ActionResultListener<TokenRefreshResult> {
                override fun onResponse(response: TokenRefreshResult) {
                    onResult?.invoke(response.toOzoneResponse())
                }
            })
        }
    }

    override fun logout(isRetry: Boolean, onResult: ((OzoneResponse) -> Unit)?) {
        val action = SignOutAction()
        // This uses the same thread choice as login: isRetry blocks and delivers the result before
        // logout returns.
        if (isRetry) {
            val result = action.execute()
            onResult?.invoke(result.toOzoneResponse())
        } else {
            action.executeAsync(object : ActionResultListener<ActionResult> {
                override fun onResponse(response: ActionResult) {
                    onResult?.invoke(response.toOzoneResponse())
                }
            })
        }
    }

    override fun wipe() {
        // Scheduled refresh work is cancelled before storage is force-logged-out. This call needs
        // init() to have run, since it uses storage.
        dependencyProvider.providesWorkScheduler().cancelRefreshWork()
        storage.forceLogout()
    }

}
