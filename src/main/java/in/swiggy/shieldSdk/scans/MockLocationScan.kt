/*
 * Reports false when any app is listed as holding the mock-location permission. It reports true
 * when the list is empty or null, and true with the error attached if the lookup throws.
 */
package `in`.swiggy.shieldSdk.scans

import `in`.swiggy.shieldSdk.logger.Logger
import `in`.swiggy.shieldSdk.result.BaseResult
import `in`.swiggy.shieldSdk.result.ShieldScanType
import `in`.swiggy.shieldSdk.utils.IContextUtils

/***
 * Scans all the apps installed on device for 'ACCESS_MOCK_LOCATION' permission.
 */
internal class MockLocationScan(private val contextUtils: IContextUtils, private val logger: Logger) :
    ShieldScan<BaseResult> {

    companion object {
        private const val TAG = "MockLocationScan"
    }

    override suspend fun scan(): BaseResult {
        return try {
            logger.logd(TAG, "scan started for MockLocation")
            // orEmpty makes a null list count as empty, so a null answer passes the scan.
            if (contextUtils.getAppsUsingMockLocationPermission().orEmpty().size > 0) {
                BaseResult(false, ShieldScanType.MOCK_LOCATION_SCAN)
            } else
                BaseResult(true, ShieldScanType.MOCK_LOCATION_SCAN)
        } catch (e: Exception) {
            logger.loge(TAG, e.toString())
            BaseResult(true, ShieldScanType.MOCK_LOCATION_SCAN, error = e)
        }
    }
}
