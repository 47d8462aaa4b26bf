/*
 * Scan outcome for the Play integrity check, carrying the API response, which may be null, plus an
 * optional error.
 */
package `in`.swiggy.shieldSdk.result

import `in`.swiggy.shieldSdk.playIntegrity.data.GooglePlayIntegrityAPIResponse

data class GooglePlayIntegrityResult(
    override val checkPassed: Boolean,
    override val shieldScanType: ShieldScanType,
    val apiResponse: GooglePlayIntegrityAPIResponse?,
    override val error: Exception? = null,
) : ScanResult
