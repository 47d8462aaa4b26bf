/*
 * Converts OkHttp responses into ApiResponse values and turns an ApiResponse into
 * ApiException.HttpError, deriving an ErrorCode from the body's JSON error field. Malformed JSON
 * or an unknown error name becomes ErrorCode.UNKNOWN.
 */
package com.valderix.ozonesdk.network

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.valderix.ozonesdk.di.GlobalDependencyProvider
import com.valderix.ozonesdk.exceptions.api.ApiException
import com.valderix.ozonesdk.models.ErrorCode
import com.valderix.ozonesdk.models.ErrorResponse
import okhttp3.Response

/**
 * contentType keeps only the media type's primary type, so "application/json" yields
 * "application". The body string is read once here.
 */
internal fun Response.toApiResponse() = ApiResponse(
    code = code,
    contentType = body?.contentType()?.type,
    body = body?.string(),
    headers = headers.run {
        val map = mutableMapOf<String, String>()

        // Headers.get returns the last value for a name, so repeated headers keep only one value
        // each.
        names().forEach {
            val value = get(it)
            if (value != null) {
                map[it] = value
            }
        }

        map
    }
)

fun ApiResponse.getException(): ApiException = ApiException.HttpError(
    code = this.code,
    body = this.body,
    errorCode = this.body?.toErrorCode() ?: ErrorCode.UNKNOWN,
    headers = this.headers
)

internal fun String.toErrorCode(
    gson: Gson = GlobalDependencyProvider.providesGson()
): ErrorCode {
    val ErrorCodeResponse = try {
        gson.fromJson(this, ErrorResponse::class.java)
    } catch (ex: JsonSyntaxException) {
        return ErrorCode.UNKNOWN
    }

    // Matches the error string against enum names case-insensitively; a null response, a missing
    // error field or no match gives UNKNOWN.
    return ErrorCode.values()
        .find { it.name.equals(ErrorCodeResponse?.error, ignoreCase = true) }
        ?: ErrorCode.UNKNOWN

}
