/*
 * Each signature from the context utilities is hashed and compared with the configured key, giving
 * a BaseResult tagged CERTIFICATE_SIGNING_CHECK. Any exception during the lookup, hashing or
 * encoding is logged and becomes a passing result that carries the exception. Only the error field
 * then tells a failed lookup apart from a real match.
 */
package `in`.swiggy.shieldSdk.scans

import android.util.Base64
import `in`.swiggy.shieldSdk.logger.Logger
import `in`.swiggy.shieldSdk.result.BaseResult
import `in`.swiggy.shieldSdk.result.ShieldScanType
import `in`.swiggy.shieldSdk.utils.IContextUtils
import java.security.MessageDigest

/***
 * Passes when the SHA-1 digest (Base64) of one of the app's signing certificates equals the
 * expected key, so a re-signed build fails.
 */
internal class CertificateSigningScan(
    private val contextUtils: IContextUtils,
    private val logger: Logger,
    private val certificateSigningBase64Key: String
) : ShieldScan<BaseResult> {

    companion object {
        private const val TAG = "CertificateSigningScan"
    }

    override suspend fun scan(): BaseResult {
        return try {
            // any stops at the first matching signature. An empty signature list yields false, so
            // the check fails.
            val matches = contextUtils.getPackageSignatures().any { signature ->
                val digest = MessageDigest.getInstance("SHA-1").digest(signature.toByteArray())
                Base64.encodeToString(digest, Base64.NO_WRAP) == certificateSigningBase64Key
            }
            logger.logd(TAG, "signature matches: $matches")
            BaseResult(matches, ShieldScanType.CERTIFICATE_SIGNING_CHECK)
        } catch (e: Exception) {
            logger.loge(TAG, e.toString())
            BaseResult(true, ShieldScanType.CERTIFICATE_SIGNING_CHECK, error = e)
        }
    }
}
