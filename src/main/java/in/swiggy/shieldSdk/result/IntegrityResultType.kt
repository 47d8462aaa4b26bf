/*
 * Verdict labels for a category, each constant paired with its display string.
 */
package `in`.swiggy.shieldSdk.result

enum class IntegrityResultType(val result: String) {
    STRONG(result = "Strong"),
    WEAK(result = "Weak"),
    UNKNOWN(result = "Unknown"),
    PASSED(result = "Passed"),
    FAILED(result = "Failed"),
}
