/*
 * Holds the app integrity section of a Play Integrity verdict: recognition verdict, package name,
 * signing certificate digests and version code, each nullable.
 */
package `in`.swiggy.shieldSdk.playIntegrity.data

import com.google.gson.annotations.SerializedName

data class AppIntegrity(
    @SerializedName("appRecognitionVerdict")
    var appRecognitionVerdict: String? = null,
    @SerializedName("packageName")
    var packageName: String? = null,
    @SerializedName("certificateSha256Digest")
    var certificateSha256Digest: List<String>? = null,
    @SerializedName("versionCode")
    var versionCode: String? = null
)
