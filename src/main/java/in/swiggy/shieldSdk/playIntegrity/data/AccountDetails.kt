/*
 * Holds the account licensing verdict read from the JSON "appLicensingVerdict" key.
 */
package `in`.swiggy.shieldSdk.playIntegrity.data

import com.google.gson.annotations.SerializedName

data class AccountDetails(
    @SerializedName("appLicensingVerdict")
    var appLicensingVerdict: String? = null
)
