package `in`.swiggy.shieldSdk.scans

import `in`.swiggy.shieldSdk.result.ScanResult

/***
 * Sub-class any class that wishes to run scans, before performing any scan function.
 */
internal interface ShieldScan<V: ScanResult> {

    suspend fun scan(): ScanResult
}
