/*
 * Scan outcome that also carries the app file path string; error defaults to null.
 */
package `in`.swiggy.shieldSdk.result

data class AppFilePathCheckResult(
    override val checkPassed: Boolean,
    val path: String,
    override val shieldScanType: ShieldScanType,
    override val error: Exception? = null
) : ScanResult
