/*
 * Submits the code the user received, which completes the phone sign-in that
 * SendVerificationCodeAction starts. It runs only when storage says a code was sent. It sends the
 * stored user id and session info with the code to the VERIFY_CODE endpoint, and on a valid
 * response it saves the tokens and marks the user LOGGED_IN. When preFetchCookies is set, a
 * successful sign-in is followed by a forced TokenRefreshAction in both the blocking and the async
 * path before the result is handed back.
 */
package com.valderix.ozonesdk.actions

import com.google.gson.JsonSyntaxException
import com.valderix.ozonesdk.exceptions.api.ApiException
import com.valderix.ozonesdk.models.Action
import com.valderix.ozonesdk.models.AuthState
import com.valderix.ozonesdk.models.OzoneRequest
import com.valderix.ozonesdk.models.ResponseWithToken
import com.valderix.ozonesdk.network.ApiInterface
import com.valderix.ozonesdk.network.ApiResponse
import com.valderix.ozonesdk.network.getException
import com.valderix.ozonesdk.request.OzoneSdkRequestBuilder
import com.valderix.ozonesdk.storage.getCurrentAuthState
import com.valderix.ozonesdk.storage.getUserSessionInfo
import com.valderix.ozonesdk.storage.saveTokens
import com.valderix.ozonesdk.storage.setCurrentAuthState
import com.valderix.ozonesdk.util.JWTUtil
import com.valderix.ozonesdk.util.runOnMainThread

import java.io.IOException

internal class SignInWithPhoneNumberAction(
    private val code: String,
    private val preFetchCookies: Boolean,
    networkGateway: ApiInterface? = null
) : BaseAction<ActionResult>(networkGateway) {

    override fun checkPreConditionFailure(): Pair<Boolean, ActionResult?> {
        if (!isNetworkAvailable()) {
            return Pair(true, ActionResult.Failure(ApiException.NetworkUnavailableException))
        }

        // Enforces call order: without a prior successful code request there is no user id or
        // session info to send, so this returns a failure that tells the caller to call login
        // first.
        if (storage.getCurrentAuthState() != AuthState.VERIFICATION_CODE_SENT) {
            return Pair(
                true,
                ActionResult.Failure(
                    ApiException.UnknownException(
                        IllegalStateException(
                            "verification code not requested. " +
                                    "Make sure you called login before verifying"
                        )
                    )
                )
            )
        }
        return Pair(false, null)
    }

    override fun getOzoneRequest(): OzoneRequest {
        val requestBuilder =
            OzoneSdkRequestBuilder(Action.VERIFY_CODE)

        // This pair is what SendVerificationCodeAction saved when its request succeeded.
        val (userId, sessionInfo) = storage.getUserSessionInfo()

        val requestBody = mapOf(
            "user_id" to userId,
            "session_info" to sessionInfo,
            "code" to code
        )

        requestBuilder.addBody(gson.toJson(requestBody), "application/json")

        return requestBuilder.build()
    }

    /**
     * The refresh result is only logged, so a failed prefetch never changes the sign-in result
     * returned here; the refresh runs on the calling thread, so this call also waits for it.
     */
    override fun execute(): ActionResult {
        val res = super.execute()

        if (res is ActionResult.Success && preFetchCookies) {
            val prefetchRes = TokenRefreshAction(
                source = TOKEN_REFRESH_SOURCE,
                forceRefresh = true
            ).execute()

            logger.debug(TAG, "prefetch token & cookie result: $prefetchRes")
        }
        return res
    }

    /**
     * Wraps the caller's listener so that, on success with preFetchCookies, the caller is answered
     * only after the async refresh completes; the refresh outcome is ignored and the original
     * sign-in result is passed on unchanged.
     */
    override fun executeAsync(listener: ActionResultListener<ActionResult>) {
        super.executeAsync(object : ActionResultListener<ActionResult> {
            override fun onResponse(response: ActionResult) {
                if (response is ActionResult.Success && preFetchCookies) {
                    TokenRefreshAction(
                        source = TOKEN_REFRESH_SOURCE,
                        forceRefresh = true
                    ).executeAsync(object : ActionResultListener<TokenRefreshResult> {
                        override fun onResponse(tokenRefreshResult: TokenRefreshResult) {
                            listener.onResponse(response)
                        }
                    })
                } else {
                    listener.onResponse(response)
                }
            }
        })
    }

    override fun processResponse(response: ApiResponse): ActionResult {
        val res = response.body
        return if (response.isSuccessful && res != null) {
            try {
                val res = gson.fromJson(res, ResponseWithToken::class.java)

                // A token that fails JWTUtil.isValid is rejected before anything is stored, so the
                // auth state stays VERIFICATION_CODE_SENT.
                if (!JWTUtil.isValid(res.accessToken)) {
                    return ActionResult.Failure(ApiException.UnknownException(IllegalStateException("Invalid JWT token received")))
                }

                storage.saveTokens(res.accessToken, res.refreshToken, res.authorization)
                storage.setCurrentAuthState(AuthState.LOGGED_IN)
                runOnMainThread {
                    changeListener.onLoggedIn()
                }
                ActionResult.Success
            } catch (e: JsonSyntaxException) {
                // A body that gson cannot parse into ResponseWithToken produces a failure that
                // quotes the raw body, and storage is again left untouched.
                return ActionResult.Failure(ApiException.UnknownException(IllegalStateException("Unable to decode json response from body: ${response.body}")))
            }
        } else {
            ActionResult.Failure(response.getException())
        }
    }

    override fun getExceptionResult(e: IOException): ActionResult = ActionResult.Failure(ApiException.IoException(e))

    companion object {
        const val TOKEN_REFRESH_SOURCE = "postSignInWithPhoneNumber"
        val TAG: String = SignInWithPhoneNumberAction::class.java.simpleName
    }
}
