/*
 * Turns an OzoneRequest into an OkHttp Request.Builder by parsing the url, copying headers,
 * appending query parameters and choosing the method; POST needs both a body and a content type.
 */
@file:JvmName("OzoneRequestKt")

package com.valderix.ozonesdk.models

import okhttp3.Headers
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

@Throws(IllegalArgumentException::class)
internal fun OzoneRequest.okhttpRequestBuilder(): Request.Builder {
  val builder: Request.Builder = Request.Builder()

  // A malformed url is rejected here, before any other field is read.
  val requestHttpUrl = this.url.toHttpUrlOrNull() ?: throw IllegalArgumentException("unexpected url: $url")

  if (this.headersMap.isNotEmpty()) {
    val headers = Headers.Builder()
    for ((key, value) in this.headersMap) {
      headers.add(key, value)
    }
    builder.headers(headers.build())
  }
  // Parameters are added after any query the url already has, and OkHttp encodes them.
  if (this.params.isNotEmpty()) {
    val httpUrl = requestHttpUrl.newBuilder()
    for ((key, value) in this.params) {
      httpUrl.addQueryParameter(key, value)
    }
    builder.url(httpUrl.build())
  } else {
    builder.url(requestHttpUrl)
  }
  return when (this.method) {
    MethodType.GET -> builder.get()
    MethodType.POST -> {
      // Throws when either body or content type is null.
      if (this.method == MethodType.POST && (this.body == null || this.bodyContentType == null)
      ) throw IllegalArgumentException(
          "empty body not allowed with " +
              "POST request"
      )
      // The check above ensures both values are non-null here; an unparseable content type yields
      // a null media type.
      val mediaType = this.bodyContentType!!.toMediaTypeOrNull()
      val request = this.body!!.toRequestBody(mediaType)
      builder.post(request)
    }
  }
}
