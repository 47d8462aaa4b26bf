/*
 * Scan outcome with no extra data; error is absent unless given.
 */
package `in`.swiggy.shieldSdk.result

data class BaseResult(
    override val checkPassed: Boolean,
    override val shieldScanType: ShieldScanType,
    override val error: Exception? = null
) : ScanResult
