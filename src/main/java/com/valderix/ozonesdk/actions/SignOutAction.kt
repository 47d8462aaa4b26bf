/*
 * Signs the user out on the server and clears local session data only after the server accepts,
 * then notifies the change listener on the main thread. The request body carries the stored user
 * id and refresh token. A failed response or an IO error leaves local state as it was, so the user
 * stays signed in locally.
 */
package com.valderix.ozonesdk.actions

import com.valderix.ozonesdk.exceptions.api.ApiException
import com.valderix.ozonesdk.models.Action
import com.valderix.ozonesdk.models.OzoneRequest
import com.valderix.ozonesdk.network.ApiInterface
import com.valderix.ozonesdk.network.ApiResponse
import com.valderix.ozonesdk.network.getException
import com.valderix.ozonesdk.request.OzoneSdkRequestBuilder
import com.valderix.ozonesdk.storage.forceLogout
import com.valderix.ozonesdk.storage.getRefreshToken
import com.valderix.ozonesdk.storage.getUserId
import com.valderix.ozonesdk.util.runOnMainThread

import java.io.IOException

internal class SignOutAction(
    networkGateway: ApiInterface? = null
) : BaseAction<ActionResult>(networkGateway) {

    override fun checkPreConditionFailure(): Pair<Boolean, ActionResult?> {
        if (!isNetworkAvailable()) {
            return Pair(true, ActionResult.Failure(ApiException.NetworkUnavailableException))
        }
        return Pair(false, null)
    }

    override fun getOzoneRequest(): OzoneRequest {
        val requestBuilder = OzoneSdkRequestBuilder(Action.SIGN_OUT)

        // Both values are what sign-in stored, and they are read when the request is built.
        val requestBody = mapOf(
            "user_id" to storage.getUserId(),
            "refresh_token" to storage.getRefreshToken(),
        )

        requestBuilder.addBody(gson.toJson(requestBody), "application/json")

        return requestBuilder.build()
    }

    override fun processResponse(response: ApiResponse): ActionResult {
        // An unsuccessful response returns early with its exception; the body is never read, so a
        // successful response with an empty body still counts as signed out.
        if (!response.isSuccessful) return ActionResult.Failure(response.getException())

        // Clear sensitive data after sign out is successfully done on server
        storage.forceLogout()

        runOnMainThread {
            changeListener.onLoggedOut()
        }

        return ActionResult.Success
    }

    override fun getExceptionResult(e: IOException): ActionResult {
        return ActionResult.Failure(ApiException.IoException(e))
    }
}
