/*
 * Reads error details out of failed HTTP responses and tells whether an API response succeeded.
 * The Retrofit helpers read the error body only for unsuccessful responses below 500 and return
 * one field, or an empty string on any other path. The OkHttp helper returns both fields in a map.
 * Reading a response body with string() consumes it, so use one body-reading helper per response.
 */
package `in`.swiggy.deliveryapp.network.api.extensions

import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError
import `in`.swiggy.deliveryapp.network.api.constants.Constants
import `in`.swiggy.deliveryapp.network.api.response.ApiResponse
import org.json.JSONObject
import retrofit2.Response

fun <T> Response<ApiResponse<T>>.getErrorCodeIfAny(): String {
    try {
        if (!isSuccessful) {
            // Responses at 500 or above, and responses with no error body, skip parsing and fall
            // through to the empty result; unparsable JSON is logged and also gives an empty
            // result.
            if (code() < 500 && errorBody() != null) {
                val bodyString = errorBody()!!.string()
                return JSONObject(bodyString).optString(Constants.RESPONSE_KEY_STATUS_CODE, "")
            }
        }
    } catch (e: Throwable) {
        logError(e)
    }
    return ""
}

fun <T> Response<ApiResponse<T>>.getErrorMessageIfAny(): String {
    try {
        if (!isSuccessful) {
            if (code() < 500 && errorBody() != null) {
                val bodyString = errorBody()!!.string()
                return JSONObject(bodyString).optString(Constants.RESPONSE_KEY_STATUS_MESSAGE, "")
            }
        }
    } catch (e: Throwable) {
        logError(e)
    }
    return ""
}

/**
 * A null response gives false because null never equals 0; statusCode 0 gives true.
 */
val <T> ApiResponse<T>?.isSuccessful: Boolean
    get() = this?.statusCode == Constants.DEFAULT_API_STATUS_SUCCESS


fun okhttp3.Response.getErrorMessageIfAny(): HashMap<String, String> {
    val errorMessageAndCode = HashMap<String, String>()
    // Unlike the Retrofit helpers, this has no success check, so a 200 body is parsed too. Because
    // optString cannot throw after parsing succeeds, the map ends up either empty or holding both
    // keys.
    if (code < 500 && body != null) {
        try {
            val bodyString = body?.string()
            val jsonObject = JSONObject(bodyString)
            errorMessageAndCode["statusMessage"] = jsonObject.optString("statusMessage", "")
            errorMessageAndCode["statusCode"] = jsonObject.optString("statusCode", "")
        } catch (e: Throwable) {
            logError(e)
        }
    }
    return errorMessageAndCode
}
