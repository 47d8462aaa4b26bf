/*
 * Requests a verification code for phone sign-in by overriding BaseAction's hooks: a network
 * precondition, a LOGIN request built from the caller's payload, and parsing of the server's user
 * id and session info. On success it stores those two values and sets the auth state to
 * VERIFICATION_CODE_SENT, which SignInWithPhoneNumberAction requires before it submits a code. It
 * then notifies the change listener on the main thread.
 */
package com.valderix.ozonesdk.actions

import com.valderix.ozonesdk.exceptions.api.ApiException
import com.valderix.ozonesdk.models.Action
import com.valderix.ozonesdk.models.AuthState
import com.valderix.ozonesdk.models.OzoneRequest
import com.valderix.ozonesdk.models.SendVerificationCodeResponse
import com.valderix.ozonesdk.network.ApiInterface
import com.valderix.ozonesdk.network.ApiResponse
import com.valderix.ozonesdk.network.getException
import com.valderix.ozonesdk.request.OzoneSdkRequestBuilder
import com.valderix.ozonesdk.storage.saveUserIdSessionInfo
import com.valderix.ozonesdk.storage.setCurrentAuthState
import com.valderix.ozonesdk.util.runOnMainThread

import java.io.IOException

internal class SendVerificationCodeAction(
    private val payload: Payload,
    networkGateway: ApiInterface? = null
) : BaseAction<ActionResult>(networkGateway) {

    /**
     * A true first value means the action must stop, and the second value holds the failure to
     * return; here only a missing network stops it.
     */
    override fun checkPreConditionFailure(): Pair<Boolean, ActionResult?> {
        if (!isNetworkAvailable()) {
            return Pair(true, ActionResult.Failure(ApiException.NetworkUnavailableException))
        }
        return Pair(false, null)
    }

    /**
     * Each payload part is optional: a null headers map, params or body is skipped, and a body
     * that is present is serialized with gson and sent as JSON.
     */
    override fun getOzoneRequest(): OzoneRequest {
        val requestBuilder = OzoneSdkRequestBuilder(Action.LOGIN)

        payload.headersMap?.let {
            requestBuilder.addHeaders(it)
        }

        payload.params?.let {
            requestBuilder.addParams(it)
        }

        payload.requestBody?.let {
            requestBuilder.addBody(gson.toJson(it), "application/json")
        }

        return requestBuilder.build()
    }

    /**
     * Storage is written only when the call succeeded and the body is non-null; otherwise the
     * failure carries the exception derived from the response and the auth state is unchanged.
     */
    override fun processResponse(response: ApiResponse): ActionResult {
        val res = response.body
        return if (response.isSuccessful && res != null) {
            val verificationCodeResponse = gson.fromJson(res, SendVerificationCodeResponse::class.java)
            logger.debug(TAG, "network success body: $verificationCodeResponse")
            storage.saveUserIdSessionInfo(verificationCodeResponse.userId, verificationCodeResponse.sessionInfo)
            storage.setCurrentAuthState(AuthState.VERIFICATION_CODE_SENT)
            runOnMainThread {
                changeListener.onVerificationCodeSent()
            }
            ActionResult.Success
        } else {
            ActionResult.Failure(response.getException())
        }
    }

    override fun getExceptionResult(e: IOException): ActionResult {
        return ActionResult.Failure(ApiException.IoException(e))
    }

    companion object {
        val TAG: String = SendVerificationCodeAction::class.java.simpleName
    }
}
