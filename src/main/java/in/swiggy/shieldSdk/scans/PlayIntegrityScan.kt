/*
 * Requests a Play Integrity response through AppIntegrityApiHelper and wraps whatever comes back
 * in a GooglePlayIntegrityResult. The helper gets the lazily built IntegrityManager, the nonce and
 * both keys. The result flag is true on both the success and the failure path. Only the payload or
 * the error field tells the two apart, so any verdict has to be read from the helper's response.
 */
package `in`.swiggy.shieldSdk.scans

import com.google.android.play.core.integrity.IntegrityManager
import com.google.android.play.core.integrity.IntegrityManagerFactory
import `in`.swiggy.shieldSdk.logger.Logger
import `in`.swiggy.shieldSdk.playIntegrity.AppIntegrityApiHelper
import `in`.swiggy.shieldSdk.result.BaseResult
import `in`.swiggy.shieldSdk.result.GooglePlayIntegrityResult
import `in`.swiggy.shieldSdk.result.ScanResult
import `in`.swiggy.shieldSdk.result.ShieldScanType
import `in`.swiggy.shieldSdk.utils.IContextUtils

internal class PlayIntegrityScan(
    private val appIntegrityStore: AppIntegrityApiHelper,
    private val contextUtils: IContextUtils,
    private val decryptKey: String,
    private val verifyKey: String,
    private val nounce: String,
    private val logger: Logger
) : ShieldScan<BaseResult> {

    companion object {
        private const val TAG = "PlayIntegrityScan"
    }

    /**
     * Built on the first scan from the application context and reused by later scans of the same
     * instance.
     */
    private val integrityManager: IntegrityManager by lazy {
        IntegrityManagerFactory.create(contextUtils.getApplicationContext())
    }

    override suspend fun scan(): ScanResult {
        return try {
            logger.logd(TAG, "initialised")
            val result = appIntegrityStore.fetchIntegrityResponse(
                integrityManager,
                nounce,
                decryptKey,
                verifyKey
            )

            GooglePlayIntegrityResult(
                true, ShieldScanType.PLAY_INTEGRITY_SCAN, result, null
            )
        } catch (e: Exception) {
            logger.logd(TAG, "failed with error $e")
            // The payload is null here, and the caught exception travels in the result instead of
            // being rethrown.
            GooglePlayIntegrityResult(true, ShieldScanType.PLAY_INTEGRITY_SCAN, null, e)
        }
    }
}
