/*
 * Defines a signed GET request that fetches fingerprint data settings and turns the JSON reply
 * into the FpConfig it holds. The request layer reads headers to send it, then calls onSuccess or
 * onError. Callers read fpConfig and error afterwards. error stays null only when a reply parses
 * fully and includes ENCRYPTED_PAYLOAD.
 */
package com.calveria.android.network

import com.calveria.android.AppContext
import com.calveria.android.ShieldException
import com.calveria.android.core.FpConfig
import com.calveria.android.core.LogWriter
import com.calveria.android.core.SdkLogger
import org.json.JSONObject

internal class ConfigRequest(
    override val siteId: String,
    private val secretKey: String
): ShieldRequest() {
    /**
     * Set by a missing ENCRYPTED_PAYLOAD setting, a parse failure or onError, and cleared at the
     * start of each onSuccess.
     */
    var error: ShieldException? = null
    override var token: String = ""
        set(value) {
            field = value ?: ""
        }
    override val method: HttpMethod = HttpMethod.GET
    override var sessionId: String = ""
        set(value) {
            field = value ?: ""
        }

    override val path: String = "/shield-fp/v1/mobile/fp-data-configs"

    override val payload: Map<String, Any>? = null

    override val bodyType: BodyType? = null

    private val headerMap: HashMap<String, String> = hashMapOf()

    // headers are re-signed with a fresh timestamp on each access
    override val headers: HashMap<String, String>
        get() = headerMap.apply {
            // Whole seconds, e.g. 12,345 ms gives 12.
            val ts =  System.currentTimeMillis() / 1000

            put("Timestamp", "$ts")
            put("Site-Id", siteId)

            // Signs the same ts written to Timestamp, so the two headers agree on each access.
            val signature = RequestSigner.shieldSignature(ts, siteId, secretKey)
            put("Shield-Signature", signature)
        }

    val fpConfig: FpConfig = FpConfig()

    override fun onSuccess(responseText: String?) {
        try {
            SdkLogger.getInstance(AppContext.logLevel).info(responseText)
            // Set before parsing, so a failed or empty reply still counts as a fetch.
            fpConfig.lastFetchTime = System.currentTimeMillis()
            error = null
            // A null reply leaves data null and skips all updates; malformed JSON throws and is
            // caught below.
            val data = responseText?.run { JSONObject(responseText) }

            // Without an "enabled" key, fpConfig keeps its previous values.
            if (data?.has("enabled") == true) {
                // A non-boolean value throws a ClassCastException, which the catch records as
                // error.
                val enabled = data?.get("enabled") as Boolean
                if (enabled) {
                    if (data?.has("version") == true) {
                        // version must arrive as a digit string, e.g. "3" gives 3; a JSON number
                        // fails the cast.
                        fpConfig.version = (data?.get("version") as String).toInt()
                    }
                    if (data?.has("settings") == true) {
                        val settings = data?.get("settings") as JSONObject
                        if (settings.has("ENCRYPTED_PAYLOAD")) {
                            // 1 means true; any other integer means false.
                            fpConfig.encryptedPayload = (settings!!.get("ENCRYPTED_PAYLOAD") as Int) == 1
                        }else {
                            // The error is recorded, but the remaining settings are still applied.
                            error = ShieldException.wrap(Throwable("no encrypted config error"))
                        }
                        if (settings?.has("FP_ANALYTICS") == true) {
                            fpConfig.fpAnalytics = (settings!!.get("FP_ANALYTICS") as Int) == 1
                        }
                        if (settings?.has("FP_DISABLE_AUTO") == true) {
                            fpConfig.fpDisableAuto = (settings!!.get("FP_DISABLE_AUTO") as Int) == 1
                        }
                        if (settings?.has("FP_SETTING_CACHE") == true) {
                            // Converts seconds to ms, e.g. 300 gives 300000.
                            fpConfig.settingCacheMs = (settings!!.get("FP_SETTING_CACHE") as Int) * 1000
                        }
                        fpConfig.modules = listOf()
                        val it = settings.keys()
                        // collect the modules whose setting value is 0
                        while (it.hasNext()) {
                            val key = it.next()
                            // Matches "_MODULE" anywhere in the key; a non-integer value makes
                            // getInt throw, leaving the list partly filled.
                            if (key.contains("_MODULE")) {
                                if (settings.getInt(key) == 0)
                                    // Appends to the list, which is emptied above for each
                                    // response with settings.
                                    fpConfig.modules = fpConfig.modules.plus(key)
                            }
                        }
                    }
                } else {
                    // When disabled, restores the FpConfig defaults except lastFetchTime.
                    fpConfig.encryptedPayload = true
                    fpConfig.version = -1
                    fpConfig.fpAnalytics = false
                    fpConfig.fpDisableAuto = false
                    fpConfig.settingCacheMs = 5 * 60 * 1000
                    fpConfig.modules = listOf()
                }
            }
        }catch (ex: Throwable) {
            // Fields assigned before the failure keep their new values.
            error = ShieldException.wrap(ex)
            LogWriter.getDefault().error(ex)
        }
    }

    /**
     * HTTP errors are logged with title and detail, others with detail only.
     */
    override fun onError(error: ShieldException?) {
        try {
            if (error?.type == ShieldException.ErrorType.HTTP) {
                LogWriter.getDefault().errorWithMessage(error, "%s - %s", error.title, error.detail)
            } else {
                LogWriter.getDefault().errorWithMessage(error, error?.detail)
            }
            // If logging throws, the catch swallows it and this assignment is skipped.
            this.error = error
        }catch (ex: Exception){

        }
    }
}
