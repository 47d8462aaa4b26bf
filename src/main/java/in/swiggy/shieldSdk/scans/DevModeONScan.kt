/*
 * The developer options setting comes from the context utilities and is inverted into checkPassed
 * under DEV_MODE_ON_SCAN.
 */
package `in`.swiggy.shieldSdk.scans

import `in`.swiggy.shieldSdk.logger.Logger
import `in`.swiggy.shieldSdk.result.BaseResult
import `in`.swiggy.shieldSdk.result.ShieldScanType
import `in`.swiggy.shieldSdk.utils.IContextUtils

/***
 * Fails when the developer options setting is on.
 */
internal class DevModeONScan(private val contextUtils: IContextUtils, private val logger: Logger) :
    ShieldScan<BaseResult> {

    companion object {
        private const val TAG = "DevModeONScan"
    }

    override suspend fun scan(): BaseResult {
        return try {
            logger.logd(TAG, "scan started for DevModeONScan")
            BaseResult(!contextUtils.isDeveloperModeSettingEnabled(), ShieldScanType.DEV_MODE_ON_SCAN)
        } catch (e: Exception) {
            // A failed read is logged and reported as passed with the exception attached. Only the
            // error field, not checkPassed, shows that the setting was never read.
            logger.loge(TAG, e.toString())
            BaseResult(true, ShieldScanType.DEV_MODE_ON_SCAN, error = e)
        }
    }
}
