/*
 * Adapts an OkHttp interceptor chain to ApiInterface, so a request issued inside an interceptor
 * goes through chain.proceed on the current chain instead of through a separate client. Only
 * synchronous execution is supported: each request is converted to an OkHttp request, sent, and
 * its response turned into an ApiResponse.
 */
package com.valderix.ozonesdk.interceptor

import com.newrelic.agent.android.instrumentation.Instrumented
import com.valderix.ozonesdk.models.OzoneRequest
import com.valderix.ozonesdk.models.okhttpRequestBuilder
import com.valderix.ozonesdk.network.ApiCallback
import com.valderix.ozonesdk.network.ApiInterface
import com.valderix.ozonesdk.network.ApiResponse
import com.valderix.ozonesdk.network.toApiResponse
import okhttp3.Interceptor

@Instrumented
/**
 * @property chain Chain using which api calls will be made
 */
internal class InterceptorApiClient(private val chain: Interceptor.Chain) : ApiInterface {

    override fun execute(request: OzoneRequest): ApiResponse {
        val okHttpRequest = request.okhttpRequestBuilder().build()

        val response = chain.proceed(okHttpRequest)

        // The response is closed in finally, so its resources are released even if conversion
        // throws; toApiResponse must therefore read everything it needs before returning.
        val netWorkResponse = try {
            response.toApiResponse()
        } finally {
            response.close()
        }

        return netWorkResponse
    }

    /**
     * Always throws, because an interceptor has to return within the chain's call.
     */
    override fun executeAsync(request: OzoneRequest, callback: ApiCallback) {
        throw IllegalStateException("Cannot request api calls async inside interceptor")
    }
}
