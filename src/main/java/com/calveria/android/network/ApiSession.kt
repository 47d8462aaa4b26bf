package com.calveria.android.network

import com.calveria.android.ShieldException
import org.json.JSONObject

/**
 * A signed GET of [path], or a POST of [payload] when one is given, whose JSON answer is kept in
 * [response]; [error] holds the last failure.
 */
class ApiSession @JvmOverloads constructor(
    override val siteId: String,
    private val secretKey: String,
    override val path: String,
    override val payload: Map<String, Any>? = null,
) : ShieldRequest() {
    @JvmField var error: ShieldException? = null
    @JvmField var response: JSONObject = JSONObject()
    override var token: String = ""
    override var sessionId: String = ""
    override val method: HttpMethod = if (payload == null) HttpMethod.GET else HttpMethod.POST
    override val bodyType: BodyType? = payload?.let { BodyType.JSON }
    override val headers: HashMap<String, String>
        get() {
            val ts = System.currentTimeMillis() / 1000
            return hashMapOf(
                "Timestamp" to "$ts",
                "Site-Id" to siteId,
                "Shield-Signature" to RequestSigner.shieldSignature(ts, siteId, secretKey),
            )
        }

    override fun onSuccess(responseText: String?) {
        try {
            response = JSONObject(responseText ?: "{}")
            error = null
        } catch (e: Exception) {
            error = ShieldException.wrap(e)
        }
    }

    override fun onError(error: ShieldException?) {
        this.error = error
    }
}
