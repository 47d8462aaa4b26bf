/*
 * Lists the account licensing verdict strings; each constant's name matches its string.
 */
package `in`.swiggy.shieldSdk.playIntegrity.data

enum class AccountRecognitionTypes(value: String) {
    LICENSED("LICENSED"),
    UNLICENSED("UNLICENSED"),
    UNEVALUATED("UNEVALUATED")
}
