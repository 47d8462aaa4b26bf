/*
 * Turns failed HTTP exchanges into NetworkFailureException before callers see them. It throws
 * early when there is no connection, so the request is never sent then. Any non-2xx response is
 * read for error details, closed and thrown, while successful responses pass through untouched.
 */
package `in`.swiggy.deliveryapp.network.interceptors

import `in`.swiggy.deliveryapp.commons.utils.ContextUtils
import `in`.swiggy.deliveryapp.network.Constants
import `in`.swiggy.deliveryapp.network.exceptions.NetworkFailureException
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONObject
import timber.log.Timber

class NetworkFailureInterceptor(val contextUtils: ContextUtils) : Interceptor {

  override fun intercept(chain: Interceptor.Chain): Response {
    if (!contextUtils.isNetworkConnected()) {
      // The message and server code stay empty because no response exists.
      throw NetworkFailureException(Constants.NETWORK_NOT_AVAILABLE_CODE, "", "")
    }

    val response = chain.proceed(chain.request())
    if (!response.isSuccessful) {
      val httpStatusCode = response.code
      var statusMessage = ""
      var errorCode = ""
      val body = response.body
      // Only client errors are parsed. For example, a 404 with {"statusMessage":"x"} throws (404,
      // "x", ""). Malformed JSON is logged and leaves both strings empty.
      if (httpStatusCode < 500 && body != null) {
        try {
          val errorBody = JSONObject(body.string())
          if (errorBody.has("statusMessage")) {
            statusMessage = errorBody.getString("statusMessage")
          }
          if (errorBody.has("statusCode")) {
            errorCode = errorBody.getString("statusCode")
          }
        } catch (t: Throwable) {
          Timber.e(t)
        }
      }
      // Closes the body even when 5xx skipped reading it.
      body?.close()
      throw NetworkFailureException(httpStatusCode, statusMessage, errorCode)
    }
    return response
  }
}
