/*
 * The root signal from the context utilities is inverted into checkPassed under DEV_ROOTED_SCAN.
 * The root test itself is in isRooted.
 */
package `in`.swiggy.shieldSdk.scans

import `in`.swiggy.shieldSdk.logger.Logger
import `in`.swiggy.shieldSdk.result.BaseResult
import `in`.swiggy.shieldSdk.result.ShieldScanType
import `in`.swiggy.shieldSdk.utils.IContextUtils

/***
 * Fails when the device shows signs of root.
 */
internal class DevRootedScan(private val contextUtils: IContextUtils, private val logger: Logger) :
    ShieldScan<BaseResult> {

    companion object {
        private const val TAG = "DevRootedScan"
    }

    override suspend fun scan(): BaseResult {
        return try {
            logger.logd(TAG, "scan started for DevRootedScan")
            BaseResult(!contextUtils.isRooted(), ShieldScanType.DEV_ROOTED_SCAN)
        } catch (e: Exception) {
            // An exception from isRooted is logged and becomes a passing result with the error
            // set. The device counts as not rooted when the check cannot run.
            logger.loge(TAG, e.toString())
            BaseResult(true, ShieldScanType.DEV_ROOTED_SCAN, error = e)
        }
    }
}
