package com.calveria.android.network

import com.calveria.android.ShieldException

/**
 * One call to the SDK's server, run by [NetTaskQueue]: the request says what to send and takes the
 * answer back through [onSuccess] or [onError].
 */
abstract class ShieldRequest {
    abstract val siteId: String
    abstract var token: String
    abstract val method: HttpMethod
    abstract var sessionId: String
    abstract val path: String
    abstract val payload: Map<String, Any>?
    abstract val bodyType: BodyType?
    abstract val headers: HashMap<String, String>

    abstract fun onSuccess(responseText: String?)

    abstract fun onError(error: ShieldException?)
}
