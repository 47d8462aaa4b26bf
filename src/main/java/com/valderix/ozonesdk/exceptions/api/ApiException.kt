package com.valderix.ozonesdk.exceptions.api

import com.valderix.ozonesdk.models.ErrorCode
import java.io.IOException

/**
 * Failure of an sdk api call. It is an IOException, so actions and the interceptor can rethrow it
 * within OkHttp's declared exception type.
 */
sealed class ApiException(message: String?, cause: Throwable? = null) : IOException(message, cause) {

    /**
     * The server answered with a non-successful status; errorCode is parsed from the body.
     */
    class HttpError(
        val code: Int,
        val body: String?,
        val errorCode: ErrorCode,
        val headers: Map<String, String>?
    ) : ApiException("http error $code: $errorCode")

    class IoException(val exception: IOException) : ApiException(exception.message, exception)

    class UnknownException(val throwable: Throwable) : ApiException(throwable.message, throwable)

    object NetworkUnavailableException : ApiException("network is not available")
}
