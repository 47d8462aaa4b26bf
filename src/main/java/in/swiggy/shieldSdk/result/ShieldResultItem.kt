/*
 * Per-category summary with a verdict, splitting scan outcomes into passed and failed lists.
 */
package `in`.swiggy.shieldSdk.result

data class ShieldResultItem(
    val integrityType: IntegrityType,
    val integrityResultType: IntegrityResultType,
    val passedChecks: List<ScanResult>,
    val failedChecks: List<ScanResult>
)
