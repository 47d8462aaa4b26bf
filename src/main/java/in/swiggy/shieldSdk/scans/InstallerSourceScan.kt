/*
 * Checks whether the package that installed the app is in a configured list of allowed installer
 * names, and wraps the answer and that name in an InstallerSourceResult. scan calls the
 * dispatcher, which picks a lookup by SDK level. The R-and-above path falls back to the pre-R
 * lookup when it reads no name. If that lookup also reads none, the result is false with a null
 * name. Any exception is logged and gives a result of true with the exception attached.
 */
package `in`.swiggy.shieldSdk.scans

import android.content.pm.PackageManager
import android.os.Build
import `in`.swiggy.shieldSdk.logger.Logger
import `in`.swiggy.shieldSdk.result.BaseResult
import `in`.swiggy.shieldSdk.result.InstallerSourceResult
import `in`.swiggy.shieldSdk.result.ScanResult
import `in`.swiggy.shieldSdk.result.ShieldScanType
import `in`.swiggy.shieldSdk.utils.IContextUtils

internal class InstallerSourceScan(
    private val context: IContextUtils,
    private val logger: Logger,
    private val allowedInstallerPackageNames: List<String>,
) : ShieldScan<BaseResult> {

    companion object {
        private const val TAG = "InstallerSourceScan"
        /**
         * Match value reported when no installer name can be read, so an unknown installer counts
         * as not allowed.
         */
        private const val defaultReturnBehaviourOnUnavailablePackage = false
    }

    @Throws(PackageManager.NameNotFoundException::class)
    private fun matchesAllowedInstallerPackageNames(
        input: List<String>,
        utils: IContextUtils,
    ): Pair<Boolean, String?> {
        // Devices on R (API 30) or later try the AboveOrEqualR lookup first; older devices use
        // only the pre-R lookup.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            matchesAllowedInstallerPackageNamesAboveOrEqualR(input, utils)
        } else {
            matchesAllowedInstallerPackageNamesBelowR(input, utils)
        }
    }

    @Throws(PackageManager.NameNotFoundException::class)
    private fun matchesAllowedInstallerPackageNamesAboveOrEqualR(
        input: List<String>,
        utils: IContextUtils,
    ): Pair<Boolean, String?> {
        val installerPackageName = utils.getInstallerPackageAboveAndEqualR()
        logger.logd(TAG, "Installer package name: $installerPackageName")
        // A null name here is not treated as a failure; it defers to the pre-R lookup.
        installerPackageName
            ?.let {
                // Exact, case-sensitive equality: installer "com.example.store" against
                // ["com.example.store"] gives (true, "com.example.store"), and an empty allowed
                // list always gives false.
                return Pair(input.any { allowedInstallerPackageName ->
                    installerPackageName == allowedInstallerPackageName
                }, installerPackageName)
            }
            ?: return matchesAllowedInstallerPackageNamesBelowR(input, utils)
    }

    private fun matchesAllowedInstallerPackageNamesBelowR(
        input: List<String>,
        utils: IContextUtils,
    ): Pair<Boolean, String?> {
        val installerPackageName = utils.getInstallerPackageBelowR()
        logger.logd(TAG, "Installer package name: $installerPackageName")
        installerPackageName?.let {
            return Pair(input.any { allowedInstallerPackageName ->
                installerPackageName == allowedInstallerPackageName
            }, installerPackageName)
        } ?: return Pair(defaultReturnBehaviourOnUnavailablePackage, installerPackageName)
    }


    override suspend fun scan(): ScanResult {
        return try {
            val (isInstalledFromTrustedSource, installerPackageName) = matchesAllowedInstallerPackageNames(
                allowedInstallerPackageNames,
                context
            )
            InstallerSourceResult(
                isInstalledFromTrustedSource,
                ShieldScanType.INSTALLER_SOURCE_SCAN, installerPackageName
            )
        }

        catch (e: Exception) {
            logger.loge(TAG, e.toString())
            // The exception path reports true, so a failed lookup never marks the install as
            // disallowed.
            InstallerSourceResult(true, ShieldScanType.INSTALLER_SOURCE_SCAN, null, e)
        }

    }
}
