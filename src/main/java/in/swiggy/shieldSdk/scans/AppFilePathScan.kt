package `in`.swiggy.shieldSdk.scans

import `in`.swiggy.shieldSdk.logger.Logger
import `in`.swiggy.shieldSdk.result.AppFilePathCheckResult
import `in`.swiggy.shieldSdk.result.ShieldScanType
import `in`.swiggy.shieldSdk.utils.IContextUtils

/***
 * Fails when the app's files directory lies inside another app's data directory, as it does when a
 * cloner or virtual container runs the app.
 */
internal class AppFilePathScan(
    private val contextUtils: IContextUtils,
    private val logger: Logger
) : ShieldScan<AppFilePathCheckResult> {

    companion object {
        private const val TAG = "AppFilePathScan"
    }

    override suspend fun scan(): AppFilePathCheckResult {
        val path = try {
            contextUtils.getApplicationFilePath()
        } catch (e: Exception) {
            logger.loge(TAG, e.toString())
            return AppFilePathCheckResult(true, "", ShieldScanType.APP_FILE_PATH_CHECK, e)
        }
        val packageName = contextUtils.getPackageName()
        val foreignPackage = path.split("/").firstOrNull { segment ->
            segment.contains(".") && !segment.startsWith(packageName)
        }
        logger.logd(TAG, "file path: $path, foreign package: $foreignPackage")
        return AppFilePathCheckResult(foreignPackage == null, path, ShieldScanType.APP_FILE_PATH_CHECK)
    }
}
