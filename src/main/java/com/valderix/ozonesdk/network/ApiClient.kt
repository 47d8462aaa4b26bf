/*
 * Runs OzoneRequest objects over a shared OkHttpClient, either blocking or through OkHttp's
 * enqueue, and converts each OkHttp Response into an ApiResponse. Both paths build a fresh Call
 * from the request's OkHttp builder on every invocation.
 */
package com.valderix.ozonesdk.network

import com.newrelic.agent.android.instrumentation.Instrumented
import com.valderix.ozonesdk.models.OzoneRequest
import com.valderix.ozonesdk.models.okhttpRequestBuilder
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response

@Instrumented
internal class ApiClient(
    private val okHttpClient: OkHttpClient
) : ApiInterface {

    private fun getOkHttpRequest(request: OzoneRequest): Call = okHttpClient.newCall(
        request.okhttpRequestBuilder().build()
        )

    /**
     * Blocks the calling thread; IOException from the network or from reading the body propagates
     * to the caller.
     */
    override fun execute(request: OzoneRequest): ApiResponse =
        getOkHttpRequest(request).execute().toApiResponse()

    override fun executeAsync(
        request: OzoneRequest,
        callback: ApiCallback
    ) {
        getOkHttpRequest(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = callback.onFailure(e)

            override fun onResponse(call: Call, response: Response) {
                // Reading the body can throw; that error is routed to onFailure, and the early
                // return keeps onResponse from also running for this response.
                val apiResponse = try {
                    response.toApiResponse()
                } catch (e: IOException) {
                    callback.onFailure(e)
                    return
                }
                callback.onResponse(apiResponse)
            }
        })
    }
}
