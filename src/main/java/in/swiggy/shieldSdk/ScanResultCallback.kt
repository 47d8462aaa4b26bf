/*
 * Receives the whole list of results produced by one scan pass.
 */
package `in`.swiggy.shieldSdk

import `in`.swiggy.shieldSdk.result.ScanResult

interface ScanResultCallback {
    fun subscribe(scanResults: List<ScanResult>)
}
