/*
 * Adds an Accept-Encoding gzip header to every outgoing request and passes it down the chain. When
 * the response declares Content-Encoding gzip, its body is wrapped in a GzipSource so readers get
 * decompressed bytes. Content-Length is dropped because it gives the compressed size. Any other
 * response is returned unchanged.
 */
package `in`.swiggy.deliveryapp.commons.network.interceptors

import com.newrelic.agent.android.instrumentation.Instrumented
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.RealResponseBody
import okio.GzipSource
import okio.buffer

@Instrumented
class GzipInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()
        requestBuilder.addHeader("Accept-Encoding", "gzip").build()
        val cachedResponse = chain.proceed(requestBuilder.build())
        var newCachedResponse: Response? = null

        val contentEncoding = cachedResponse.headers.get("Content-Encoding")
        var body = cachedResponse.body
        if ((body != null) && (contentEncoding != null) && contentEncoding.equals("gzip", ignoreCase = true)) {
            val gzipSource = GzipSource(body.source())
            // A length of -1 marks the body length as unknown. The decompressed size can only be
            // learned by reading the stream.
            newCachedResponse = cachedResponse.newBuilder().headers(cachedResponse.headers.newBuilder().removeAll("Content-Length").build()).body(RealResponseBody(body.contentType()?.toString(), -1L, gzipSource.buffer())).build()
        }

        return newCachedResponse ?: cachedResponse
    }
}
