/*
 * Overall outcome: one combined pass flag plus a list of per-category items.
 */
package `in`.swiggy.shieldSdk.result

data class ShieldResult(
    val allChecksPassed: Boolean,
    val results: List<ShieldResultItem>
)
