package com.valderix.ozonesdk.actions

import android.net.ConnectivityManager
import com.google.gson.Gson
import com.valderix.ozonesdk.di.GlobalDependencyProvider
import com.valderix.ozonesdk.listeners.OzoneChangeListener
import com.valderix.ozonesdk.logger.Logger
import com.valderix.ozonesdk.models.OzoneConfig
import com.valderix.ozonesdk.network.ApiCallback
import com.valderix.ozonesdk.network.ApiInterface
import com.valderix.ozonesdk.network.ApiResponse
import com.valderix.ozonesdk.storage.Storage
import com.valderix.ozonesdk.util.NetworkUtil
import com.valderix.ozonesdk.util.runOnMainThread
import java.io.IOException

/**
 * top level entry point for the sdk operations for all sdk based operations
 * @param T [IActionResult] a generic type that holds IActionResult type which sdk usecase actions
 * @see ActionResult operation result types introduces by the action in the sdk [BaseAction]
 */
abstract class BaseAction<T : IActionResult>(private val apiClient: ApiInterface?) :
    IAction<T>, IActionInternal<T> {

    /**
     * These are read from GlobalDependencyProvider when each action is constructed, so
     * OzoneSdk.init must come first. defaultApiClient is resolved even when a custom apiClient is
     * supplied.
     */
    private val defaultApiClient: ApiInterface = GlobalDependencyProvider.providerApiClient()
    private val connectivityManager: ConnectivityManager = GlobalDependencyProvider.providesConnectivityManager()
    val logger: Logger = GlobalDependencyProvider.providesLogger()
    val gson: Gson = GlobalDependencyProvider.providesGson()
    val storage: Storage = GlobalDependencyProvider.provideStorage()
    val config: OzoneConfig = GlobalDependencyProvider.providesConfig()
    val changeListener: OzoneChangeListener = GlobalDependencyProvider.providesChangeListener()

    /**
     * executes the synchronous calls based on the interface [IAction]
     * override operator is responsible for operator type of action that needs to tobe done in
     * implementation class operation [T] is type of [IActionResult] which holds result params
     * @return [T]
     */
    override fun execute(): T {
        // A precondition error is honoured only when it also carries a result. hasError with a
        // null result goes on to the request.
        val (hasError, actionResult) = checkPreConditionFailure()

        if (hasError && actionResult != null) {
            return actionResult
        }

        // Only IOException becomes a result. Any other exception from the client or from
        // processResponse reaches the caller.
        return try {
            processResponse(getApiClient().execute(getOzoneRequest()))
        } catch (exception: IOException) {
            /**
             * prepares the result with the message and throw-able which needs to be handled based on the
             * exception result based on the [IActionInternal] implementation
             */
            getExceptionResult(exception = exception)
        }
    }

    /**
     * executes the Asynchronous calls based on the interface [IAction]
     * populates the result from executed request
     * back to the UI via [ActionResultListener]
     * @see ActionResultListener
     * 1. checks if the pre-conditions satisfies the state which is required for a successful operation
     * 2. responds with the checker result in case of any precondition failure.
     * 3. asynchronous calls triggers the request which can be seen in [ApiInterface.executeAsync]
     * 4. populates the result of operation back to UI using [ActionResultListener]
     */
    override fun executeAsync(listener: ActionResultListener<T>) {
        val (hasError, actionResult) = checkPreConditionFailure()

        /**
         * respond back with the failure status if the checker has any error in
         * preconditions validations
         */
        if (hasError && actionResult != null) {
            // Precondition failures are delivered on the caller's thread before any request,
            // unlike responses, which are posted to the main thread.
            listener.onResponse(actionResult)
            return
        }

        /**
         * using the injected APi client for triggering the async call with response parsing
         * for execute request based list of calls
         * 1. success triggers the processResponse of implementor
         * 2. failure/error identifies the type of exception and populates the details to
         *    listener with sdk knowledge based message + exception
         */
        getApiClient().executeAsync(getOzoneRequest(), object : ApiCallback {
            override fun onFailure(exception: IOException) {
                // Like onResponse, this is moved to the main thread before the listener runs.
                val exceptionRes = getExceptionResult(exception = exception)
                runOnMainThread {
                    listener.onResponse(exceptionRes)
                }
            }

            override fun onResponse(response: ApiResponse) {
                // triggers the info back to client with success response processing of the result
                val processedRes = processResponse(response)
                runOnMainThread {
                    listener.onResponse(processedRes)
                }
            }
        })
    }

    /**
     * identifies the network availability for the device connected to runtime
     * @return true if the network is available, false otherwise
     */
    fun isNetworkAvailable(): Boolean {
        return NetworkUtil.isConnected(connectivityManager)
    }

    /**
     * an improvised api client instantiation which identifies if the call has any custom api
     * client for execution or has must be executed with default api client
     * @return [ApiInterface]
     */
    private fun getApiClient(): ApiInterface = (apiClient ?: defaultApiClient)
}
