/*
 * Assembles one OzoneRequest step by step: the constructor fixes URL, action and method from the
 * Action, and each add call writes into that single request and returns the builder so calls
 * chain. build hands back the same object, not a copy, so add calls made after build still change
 * the returned request.
 */
package com.valderix.ozonesdk.request

import com.valderix.ozonesdk.OzoneSdk
import com.valderix.ozonesdk.models.Action
import com.valderix.ozonesdk.models.OzoneRequest
import com.valderix.ozonesdk.models.getMethodType
import com.valderix.ozonesdk.models.getUrl

/**
 * The URL is resolved here from OzoneSdk.getConfig().baseUrl, so the config must be set before any
 * builder is created.
 */
class OzoneSdkRequestBuilder(actionType: Action) {
    private val request = OzoneRequest(actionType.getUrl(OzoneSdk.getConfig().baseUrl), actionType, actionType.getMethodType())

    fun addBody(body: String, contentType: String): OzoneSdkRequestBuilder {
        request.body = body
        request.bodyContentType = contentType
        return this
    }

    fun addHeaders(key: String, value: String): OzoneSdkRequestBuilder {
        // Adding a key twice keeps the last value; the map overloads below overwrite the same way.
        request.headersMap[key] = value
        return this
    }

    fun addParams(key: String, value: String): OzoneSdkRequestBuilder {
        request.params[key] = value
        return this
    }

    fun build(): OzoneRequest {
        return request
    }

    fun addHeaders(map: Map<String, String>): OzoneSdkRequestBuilder {
        request.headersMap.putAll(map)
        return this
    }

    fun addParams(params: Map<String, String>): OzoneSdkRequestBuilder {
        request.params.putAll(params)
        return this
    }
}
