/*
 * Scan outcome holding the installer source string, which may be null.
 */
package `in`.swiggy.shieldSdk.result

data class InstallerSourceResult(
    override val checkPassed: Boolean,
    override val shieldScanType: ShieldScanType,
    val installerSource: String?,
    override val error: Exception? = null
) : ScanResult
