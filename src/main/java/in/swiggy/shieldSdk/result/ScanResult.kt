/*
 * Contract every scan outcome implements: pass flag, optional error, scan type.
 */
package `in`.swiggy.shieldSdk.result

interface ScanResult {
    val checkPassed: Boolean
    val error: Exception?
    val shieldScanType: ShieldScanType
}
