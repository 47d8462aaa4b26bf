package `in`.swiggy.deliveryapp.network.interceptors

import android.annotation.SuppressLint
import `in`.swiggy.deliveryapp.commons.utils.Either
import java.net.SocketTimeoutException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * This interceptor implements auto retry of requests on the basis of the maxRetryCount passed
 * to it on the constructor.
 */
class NetworkFailureAutoRetryInterceptor(private val maxRetryCount: Int) : Interceptor {

    @SuppressLint("DefaultLocale")
    private fun shouldAutoRetryForRequest(request: Request): Boolean {
        // Only GET calls to job_leg or task paths, and non-GET calls to job_leg/ack, are eligible
        // for retry.
        val isGetRequest = request.method == "GET"
        // The URL is lowercased first, so path matching ignores case.
        return request.url.toString().lowercase().run {
            if (isGetRequest) {
                contains("/api/v1/job_leg") || contains("/api/v1/task")
            } else {
                contains("/api/v1/job_leg/ack")
            }
        }
    }

    /**
     * Returns the result of request being executed, and whether to retry it or not
     * @param chain
     * @return Pair<Boolean, Either<Response, Throwable>>
     */
    private fun shouldRetryRequest(chain: Interceptor.Chain): Pair<Boolean, Either<Response, Throwable>> {
        var shouldRetry = false
        var resultOrError = try {
            val response = chain.proceed(chain.request())
            // A 401 is not retried, since repeating it gives the same answer.
            shouldRetry = !response.isSuccessful && response.code != 401
            Either.ofLeft<Response, Throwable>(response)
        } catch (timeoutException: SocketTimeoutException) {
            // Timeouts are retried. Any other exception is returned as a failure with no retry.
            shouldRetry = true
            Either.ofRight<Response, Throwable>(timeoutException)
        } catch (exception: Exception) {
            Either.ofRight<Response, Throwable>(exception)
        }

        return Pair(shouldRetry, resultOrError)
    }

    /**
     * Check whether auto-retry is needed for the given request. In case this condition is true, check
     * whether the request failed because of timeout/unsuccessful response code.
     * If it did fail due to any of the conditions, retry it again for maxRetryCount times.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val shouldRetryRequest = shouldAutoRetryForRequest(chain.request())
        // The first attempt always runs, even for requests that are not eligible for retry.
        var executionResult = shouldRetryRequest(chain)
        if (shouldRetryRequest && executionResult.first) {
            // This allows at most maxRetryCount + 1 attempts in total. A count of zero or less
            // means no retries.
            repeat(maxRetryCount) {
                // stop retrying once an attempt no longer needs a retry
                if (executionResult.first) {
                    // The previous response is closed before the next attempt so its connection is
                    // released.
                    executionResult.second.getLeft()?.close()
                    executionResult = shouldRetryRequest(chain)
                }
            }
        }

        // Once retries run out, the last response is returned even if it was unsuccessful.
        // Otherwise the last exception is thrown.
        if (executionResult.second.isLeft()) {
            return executionResult.second.getLeft()!!
        } else {
            throw executionResult.second.getRight()!!
        }
    }
}
