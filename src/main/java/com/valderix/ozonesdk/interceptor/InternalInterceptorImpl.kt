/*
 * Decides per request whether to attach stored session cookies and a legacy Authorization header.
 * intercept forwards the request untouched unless three checks pass: the enable header reads true,
 * the host is in config.domainList, and storage reports a login. interceptRequest then checks that
 * the stored JWT is not near expiry and that a cookie exists for the host. If the check fails, it
 * runs a forced token refresh through the same chain and rechecks, up to three times. Afterwards
 * it sends the request with the headers found in storage.
 */
package com.valderix.ozonesdk.interceptor

import com.newrelic.agent.android.instrumentation.Instrumented
import com.valderix.ozonesdk.actions.TokenRefreshAction
import com.valderix.ozonesdk.actions.TokenRefreshResult
import com.valderix.ozonesdk.listeners.OzoneChangeListener
import com.valderix.ozonesdk.logger.Logger
import com.valderix.ozonesdk.models.OzoneConfig
import com.valderix.ozonesdk.storage.Storage
import com.valderix.ozonesdk.storage.getCookie
import com.valderix.ozonesdk.storage.getJWTToken
import com.valderix.ozonesdk.storage.getLegacyAuthHeader
import com.valderix.ozonesdk.storage.isLoggedIn
import com.valderix.ozonesdk.util.JWTUtil
import java.io.IOException
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

@Instrumented
internal class InternalInterceptorImpl(
    private val storage: Storage,
    private val logger: Logger,
    private val config: OzoneConfig,
    private val changeListener: OzoneChangeListener
) : InternalInterceptor {

    companion object {
        /**
         * Caps refresh attempts per request; with 3, attempts 0, 1 and 2 may each refresh, and
         * attempt 3 sends the request as it stands.
         */
        const val MAX_RETRY_ATTEMPT_PER_REQUEST_TO_GET_COOKIES = 3
        const val TAG = "OzoneInterceptor"
    }

    /**
     * Converts every refresh outcome into a (success, error) pair. Only Success yields true. Every
     * other result, and any IOException or InterruptedException, becomes false with an
     * IOException, so the caller can throw something OkHttp callers expect.
     */
    private fun fetchCookies(chain: Interceptor.Chain): Pair<Boolean, IOException?> {
        return try {
            // The refresh call is sent through InterceptorApiClient on this same chain, with
            // forceRefresh set so it runs regardless of its own expiry check.
            val result = TokenRefreshAction(
                source = "apiInterceptor",
                api = chain.request().url.toString(),
                forceRefresh = true,
                apiInterface = InterceptorApiClient(chain),
            ).execute()

            logger.debug(TAG, "Token refresh result: $result")

            when (result) {
                TokenRefreshResult.Success -> {
                    Pair(true, null)
                }

                is TokenRefreshResult.Failure -> {
                    Pair(false, result.exception)
                }

                TokenRefreshResult.IgnoreAsUserNotLoggedIn -> {
                    Pair(
                        false,
                        IOException("user is not logged in via ozone yet token refresh api call was triggered")
                    )
                }

                TokenRefreshResult.IgnoreAsTokenIsNotExpired -> {
                    Pair(
                        false,
                        IOException("token is not expired yet token refresh api call was triggered")
                    )
                }

                TokenRefreshResult.InvalidJWTTokenError -> {
                    Pair(
                        false,
                        IOException("got invalid jwt tokens from token refresh api")
                    )
                }

                TokenRefreshResult.JSONResponseDecodeError -> {
                    Pair(
                        false,
                        IOException("Unable to decode json response from token refresh api")
                    )
                }
            }
        } catch (e: IOException) {
            Pair(false, e)
        } catch (e: InterruptedException) {
            // Wrapped because intercept may only throw IOException to OkHttp callers; an empty
            // message becomes an empty suffix.
            Pair(false, IOException("Internal exception in acquiring or releasing lock: ${e.message ?: ""}"))
        }
    }

    /**
     * Throws IllegalStateException out of intercept when storage holds no JWT, instead of treating
     * that case as missing cookies.
     */
    private fun hasValidCookies(request: Request): Boolean {
        val jwtToken = storage.getJWTToken()
            ?: throw IllegalStateException("No JWT token present in storage")

        // The threshold 60000L is passed to JWTUtil; a true result forces a refresh even if a
        // cookie is stored.
        if (JWTUtil.tokenAboutToExpire(
                jwtToken,
                60000L,
            )
        ) {
            // token is about to expire or already expired
            return false
        }

        // Cookies are looked up per host, so a valid cookie for one domain does not satisfy a
        // request to another.
        val cookies = storage.getCookie(request.url.host)

        return !cookies.isNullOrBlank()
    }

    /**
     * Recurses with attempt + 1 after each successful refresh, because a refresh can succeed and
     * still leave no usable cookie. For example, if cookies stay invalid, the calls go 0, 1, 2
     * with a refresh each time, then attempt 3 falls through and sends the request.
     */
    private fun interceptRequest(
        chain: Interceptor.Chain,
        request: Request,
        attempt: Int = 0
    ): Response {
        if (!hasValidCookies(request)) {
            // do not have cookies
            // if attempt < max attempt, fetch the cookies and try again
            if (attempt < MAX_RETRY_ATTEMPT_PER_REQUEST_TO_GET_COOKIES) {
                val (success, error) = fetchCookies(chain)

                // A failed refresh throws its IOException, so the original request is never sent
                // in that case.
                if (!success && error != null) {
                    throw error
                }

                return interceptRequest(chain, request, attempt + 1)
            }

            // reached max attempt, let it go
        }

        // if reached here, either we have the cookies
        // or we hit retry loop for obtaining cookies
        // so go ahead with the request
        val modifiedRequest = modifyRequest(request)

        return chain.proceed(modifiedRequest)
    }

    /**
     * Only a value that toBoolean accepts as true enables the flow ("true" or "TRUE" does, "yes"
     * or "1" does not). A missing header makes !! throw, and the catch turns that into false.
     */
    private fun isOzoneEnabledHeaderPresent(headers: Headers): Boolean {
        return try {
            headers[config.interceptorConfig.enabledHeaderName]!!.toBoolean()
        } catch (ignored: Exception) {
            false
        }
    }

    /**
     * Returns the original request when neither a cookie nor a legacy token is stored; otherwise
     * builds a copy with the extra headers.
     */
    private fun modifyRequest(request: Request): Request {
        val cookies = storage.getCookie(request.url.host)

        val legacyToken = storage.getLegacyAuthHeader()

        if (cookies.isNullOrBlank() && legacyToken.isNullOrBlank()) {
            return request
        }

        val builder = request.newBuilder()

        if (null != cookies) {
            builder.addHeader("COOKIE", cookies)
        }

        // The existing Authorization header is removed before adding, so the request carries
        // exactly one, the stored legacy token. This happens only when the config flag is on and
        // the token is non-blank.
        if (config.interceptorConfig.enableAuthorizationHeader) {
            if (!legacyToken.isNullOrBlank()) {
                builder.removeHeader("Authorization")
                builder.addHeader("Authorization", legacyToken)
            }
        }

        return builder.build()
    }

    private fun shouldEnableOzone(headers: Headers): Boolean {
        return isOzoneEnabledHeaderPresent(headers)
    }

    /**
     * The host must be contained in config.domainList; any other host bypasses cookie injection
     * entirely.
     */
    private fun shouldInterceptForHost(request: Request): Boolean {
        return config.domainList.contains(request.url.host)
    }

    /**
     * The checks run in a fixed order, and each early return forwards the original, unmodified
     * request.
     */
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val headers = request.headers

        if (!shouldEnableOzone(headers = headers)) {
            logger.debug(TAG, "ozone is not enabled, skipping cookie injection")
            return chain.proceed(request)
        }

        if (!shouldInterceptForHost(request)) {
            // should not intercept the request if it's not meant for ozone domain
            logger.debug(TAG, "ozone not required for host: ${request.url.host}")
            return chain.proceed(request)
        }

        // onLoggedOut fires on every request that passes the first two checks while storage
        // reports no login, not just once.
        if (!storage.isLoggedIn()) {
            logger.debug(TAG, "user is not loggedIn, logout user & skip cookie injection")
            // logout ozone user
            changeListener.onLoggedOut()
            return chain.proceed(request)
        }

        return interceptRequest(
            chain = chain,
            request = request,
        )
    }
}
