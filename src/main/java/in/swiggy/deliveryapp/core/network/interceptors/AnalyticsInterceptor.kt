package `in`.swiggy.deliveryapp.core.network.interceptors

import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Records every failed call (an HTTP error status, or no response at all) with its request size
 * and time taken.
 */
class AnalyticsInterceptor(private val nativeAnalyticsTracker: AnalyticsManager) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestSize = request.body?.contentLength()?.coerceAtLeast(0) ?: 0L
        val startedAt = System.currentTimeMillis()
        val response = try {
            chain.proceed(request)
        } catch (e: IOException) {
            nativeAnalyticsTracker.recordFailure(requestSize, System.currentTimeMillis() - startedAt, null, e)
            throw e
        }
        if (!response.isSuccessful) {
            nativeAnalyticsTracker.recordFailure(requestSize, System.currentTimeMillis() - startedAt, response.code, null)
        }
        return response
    }
}
