/*
 * Defines a signed POST request that reports a tampered payload with a JSON body. Its headers are
 * built the same way as those of ConfigRequest. The reply is ignored on success; on failure it is
 * logged and stored in error.
 */
package com.calveria.android.network

import com.calveria.android.ShieldException
import com.calveria.android.core.LogWriter

internal class PayloadTamperedRequest(
    override val siteId: String,
    private val secretKey: String
): ShieldRequest() {
    var error: ShieldException? = null
        /**
         * Only onError writes it, so it is never cleared.
         */
        private set
    override val method: HttpMethod = HttpMethod.POST
    override var token: String = ""
        set(value) {
            field = value ?: ""
        }
    override var sessionId: String = ""
        set(value) {
            field = value ?: ""
        }

    override val path: String = "/shield-fp/v1/api/intelligence/action/payload-tampered"

    override var payload: Map<String, Any>? = null
        get() {
            // An unset payload reads as a new empty map, so the JSON body is never null.
            return field ?: LinkedHashMap<String, Any>()
        }

    override val bodyType: BodyType? = BodyType.JSON

    private val headerMap: HashMap<String, String> = hashMapOf()

    // headers are re-signed with a fresh timestamp on each access
    override val headers: HashMap<String, String>
        get() = headerMap.apply {
            val ts =  System.currentTimeMillis() / 1000

            put("Timestamp", "$ts")
            put("Site-Id", siteId)

            val signature = RequestSigner.shieldSignature(ts, siteId, secretKey)
            put("Shield-Signature", signature)
        }

    /**
     * The response body is discarded.
     */
    override fun onSuccess(responseText: String?) {

    }

    override fun onError(error: ShieldException?) {

        try {
            if (error?.type == ShieldException.ErrorType.HTTP) {
                LogWriter.getDefault().errorWithMessage(error, "%s - %s", error.title, error.detail)
            } else {
                LogWriter.getDefault().errorWithMessage(error, error?.detail)
            }
            // Reached only if logging does not throw.
            this.error = error
        }catch (ex: Exception){

        }
    }
}
