package `in`.swiggy.shieldSdk.scans

import `in`.swiggy.shieldSdk.logger.Logger
import `in`.swiggy.shieldSdk.result.BaseResult
import `in`.swiggy.shieldSdk.result.ShieldScanType
import `in`.swiggy.shieldSdk.utils.IContextUtils

/***
 * Fails when the installed package name is not the one the app's code was built under, as after a
 * repackaging clone. Debug builds, which carry a package suffix, always pass.
 */
internal class AppPackageNameScan(
    private val contextUtils: IContextUtils,
    private val isDebug: Boolean,
    private val logger: Logger
) : ShieldScan<BaseResult> {

    companion object {
        private const val TAG = "AppPackageNameScan"
    }

    override suspend fun scan(): BaseResult {
        return try {
            val packageName = contextUtils.getPackageName()
            val applicationClass = contextUtils.getApplicationContext().javaClass.name
            logger.logd(TAG, "package: $packageName, application: $applicationClass")
            BaseResult(isDebug || applicationClass.startsWith("$packageName."), ShieldScanType.APP_PACKAGE_NAME_CHECK)
        } catch (e: Exception) {
            logger.loge(TAG, e.toString())
            BaseResult(true, ShieldScanType.APP_PACKAGE_NAME_CHECK, error = e)
        }
    }
}
