package `in`.swiggy.deliveryapp.core.network.interceptors

import `in`.swiggy.deliveryapp.commons.utils.Either
import `in`.swiggy.deliveryapp.core.trackers.idle.IdleTracker
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Reports each trip poll (the assigned-trips request) to the idle tracker: the response, or the
 * failure that ended the call, stamped with the time the poll was sent.
 */
class IdleStateInterceptor(private val idleTracker: IdleTracker) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (!request.url.encodedPath.endsWith(TRIP_POLL_PATH)) return chain.proceed(request)
        val sentAt = System.currentTimeMillis()
        val response = try {
            chain.proceed(request)
        } catch (e: IOException) {
            idleTracker.onPollResult(sentAt, Either.ofRight(e))
            throw e
        }
        idleTracker.onPollResult(sentAt, Either.ofLeft(response))
        return response
    }

    companion object {
        const val TRIP_POLL_PATH = "/api/v1/trip/assigned"
    }
}
