/*
 * Refreshes the user's access token and cookies through the REFRESH_TOKEN API call. Both the
 * synchronous and the asynchronous entry points take a permit from ThreadLock.semaphore before
 * they check storage.shouldRefreshCookies, and they hand over to the base action only when a
 * refresh is due. The overridden hooks supply the precondition checks, the request, the handling
 * of IO errors and the parsing of the response. Two fields, startTime and timeTakenInMillis, time
 * each attempt, and the cookie events sent to changeListener report that time.
 */
package com.valderix.ozonesdk.actions

import com.google.gson.JsonSyntaxException
import com.newrelic.agent.android.instrumentation.Instrumented
import com.valderix.ozonesdk.exceptions.api.ApiException
import com.valderix.ozonesdk.lock.ThreadLock
import com.valderix.ozonesdk.models.Action
import com.valderix.ozonesdk.models.OzoneRequest
import com.valderix.ozonesdk.models.ResponseWithToken
import com.valderix.ozonesdk.network.ApiInterface
import com.valderix.ozonesdk.network.ApiResponse
import com.valderix.ozonesdk.network.getException
import com.valderix.ozonesdk.request.OzoneSdkRequestBuilder
import com.valderix.ozonesdk.storage.forceLogout
import com.valderix.ozonesdk.storage.getJWTToken
import com.valderix.ozonesdk.storage.getRefreshToken
import com.valderix.ozonesdk.storage.getUserId
import com.valderix.ozonesdk.storage.isLoggedIn
import com.valderix.ozonesdk.storage.isTokenExpired
import com.valderix.ozonesdk.storage.saveTokens
import com.valderix.ozonesdk.storage.setCookies
import com.valderix.ozonesdk.storage.shouldRefreshCookies
import com.valderix.ozonesdk.util.JWTUtil
import com.valderix.ozonesdk.util.runOnMainThread
import java.io.IOException

@Instrumented
class TokenRefreshAction constructor(
    private val source: String,
    val api: String? = null,
    private val forceRefresh: Boolean = false,
    apiInterface: ApiInterface? = null,
) :
    BaseAction<TokenRefreshResult>(apiInterface) {
    /**
     * Wall-clock start of the current trace, set by startTrace; it is -1 before any trace starts.
     * The locals named startTime in execute and executeAsync are separate values that are only
     * passed to shouldRefreshCookies.
     */
    private var startTime = -1L
    /**
     * Reset to 0 by startTrace and set to the elapsed milliseconds by stopTrace, which runs just
     * before each cookie event is sent.
     */
    private var timeTakenInMillis = -1L

    companion object {
        val TAG: String = TokenRefreshAction::class.java.simpleName
    }

    /**
     * The first value true stops the action with the paired result, and (false, null) lets it go
     * on. The checks run in order, so a device with no network gets a Failure even when the user
     * is logged out.
     */
    override fun checkPreConditionFailure(): Pair<Boolean, TokenRefreshResult?> {
        if (!isNetworkAvailable()) {
            return Pair(
                true,
                TokenRefreshResult.Failure(ApiException.NetworkUnavailableException)
            )
        }

        if (!storage.isLoggedIn()) {
            logger.verbose(TAG, "skip updating as user is not logged in!!")
            return Pair(true, TokenRefreshResult.IgnoreAsUserNotLoggedIn)
        }

        // forceRefresh skips only the expiry check; the network and login checks still apply.
        if (!storage.isTokenExpired() && !forceRefresh) {
            logger.verbose(
                TAG,
                "skip updating as refresh token is not expired!!"
            )
            return Pair(true, TokenRefreshResult.IgnoreAsTokenIsNotExpired)
        }

        return Pair(false, null)
    }

    /**
     * The permit stays held for the whole asynchronous call and is released in the wrapping
     * listener before the caller's listener is called.
     */
    override fun executeAsync(listener: ActionResultListener<TokenRefreshResult>) {
        val startTime = System.currentTimeMillis()
        ThreadLock.semaphore.acquire()
        if (storage.shouldRefreshCookies(startTime)) {
            startTrace()
            super.executeAsync(object : ActionResultListener<TokenRefreshResult> {
                override fun onResponse(response: TokenRefreshResult) {
                    ThreadLock.semaphore.release()
                    listener.onResponse(response)
                }

            })
        } else {
            ThreadLock.semaphore.release()
            // If cookies are not due for a refresh, Success is returned without any network call.
            listener.onResponse(TokenRefreshResult.Success)
        }

    }

    override fun getOzoneRequest(): OzoneRequest {
        val builder = OzoneSdkRequestBuilder(Action.REFRESH_TOKEN)
        builder.addBody(
            gson.toJson(
                mapOf(
                    "user_id" to storage.getUserId(),
                    "refresh_token" to storage.getRefreshToken(),
                    "cookie_domains" to config.domainList
                )
            ),
            "application/json"
        )
        return builder.build()
    }

    /**
     * Synchronous counterpart of executeAsync; any exception thrown here is logged and turned into
     * Failure(UnknownException).
     */
    override fun execute(): TokenRefreshResult {
        var acquired = false
        return try {
            val startTime = System.currentTimeMillis()
            ThreadLock.semaphore.acquire()
            // The flag makes sure finally releases a permit only if acquire actually returned.
            acquired = true
            val result = if (storage.shouldRefreshCookies(startTime)) {
                startTrace()
                super.execute()
            } else {
                TokenRefreshResult.Success
            }
            result
        } catch (e: Exception) {
            logger.error(TAG, "error in token refresh api", e)
            TokenRefreshResult.Failure(ApiException.UnknownException(e))
        } finally {
            // Runs on every path, including exceptions, so a permit acquired above is returned.
            if (acquired) ThreadLock.semaphore.release()
        }
    }

    override fun getExceptionResult(e: IOException): TokenRefreshResult {
        sendCookieGenerationFailedEvent(e.message ?: "Exception in token refresh api")
        return TokenRefreshResult.Failure(ApiException.IoException(e))
    }

    /**
     * A successful response with a body, valid JSON and a valid JWT saves the cookies and tokens.
     * An invalid JWT or malformed JSON returns an error result and leaves the stored tokens
     * unchanged.
     */
    override fun processResponse(response: ApiResponse): TokenRefreshResult {
        return if (response.isSuccessful && response.body != null) {
            try {
                val token = gson.fromJson(response.body, ResponseWithToken::class.java)
                if (JWTUtil.isValid(token.accessToken)) {
                    processCookies(token)
                    storage.saveTokens(token.accessToken,
                        token.refreshToken,
                        token.authorization
                    )
                    changeListener.onTokenRefresh()
                    TokenRefreshResult.Success
                } else {
                    TokenRefreshResult.InvalidJWTTokenError
                }
            } catch (e: JsonSyntaxException) {
                TokenRefreshResult.JSONResponseDecodeError
            }
        } else {
            val exception = response.getException()
            sendCookieGenerationFailedEvent(exception.message ?: "Unknown reason")

            // A 401 clears the session and posts onLoggedOut to the main thread; the result is
            // still Failure.
            if (response.code == 401) {
                storage.forceLogout()
                runOnMainThread {
                    changeListener.onLoggedOut()
                }
            }
            TokenRefreshResult.Failure(exception)
        }
    }

    /**
     * Each cookie entry becomes a pair of its key and its values joined by "; ". For example,
     * values ["a=1", "b=2"] become "a=1; b=2". A null or empty cookie map reports a failure
     * instead.
     */
    private fun processCookies(token: ResponseWithToken) {
        if (token.cookies != null && token.cookies.isNotEmpty()) {
            sendCookieGenerationEvent()
            val cookieMap = ArrayList<Pair<String, String>>()
            token.cookies.forEach {
                cookieMap.add(
                    Pair(
                        it.key,
                        it.value.values.joinToString("; ")
                    )
                )
            }
            storage.setCookies(cookieMap, System.currentTimeMillis())
        } else {
            sendCookieGenerationFailedEvent("No cookie received from token refresh api")
        }
    }

    private fun sendCookieGenerationEvent() {
        stopTrace()
        changeListener.onCookieGenerated(timeTakenInMillis)
    }

    private fun sendCookieGenerationFailedEvent(reason: String) {
        stopTrace()
        changeListener.onCookieGenerationFailed(
            timeTakenInMillis,
            reason
        )
    }

    private fun startTrace() {
        startTime = System.currentTimeMillis()
        timeTakenInMillis = 0L
        val currentJWTToken = storage.getJWTToken()
        // Milliseconds left before the stored JWT expires; for example, an expiry 5000 ms ahead
        // gives 5000. With no token it gives -1 minus the current time, a large negative number.
        val accessTokenExpiresIn = (currentJWTToken?.expiresAt?.time ?: -1L) - System.currentTimeMillis()
        changeListener.onCookieGenerationRequested(
            source,
            accessTokenExpiresIn,
            api
        )
    }

    private fun stopTrace() {
        // For example, a trace started at 1000 and stopped at 1350 reports 350.
        timeTakenInMillis = System.currentTimeMillis() - startTime
    }
}
