/*
 * Carries the request nonce; with no SerializedName, the field name "nonce" is its JSON key.
 */
package `in`.swiggy.shieldSdk.playIntegrity.data

data class RequestDetails(
    val nonce: String
)
