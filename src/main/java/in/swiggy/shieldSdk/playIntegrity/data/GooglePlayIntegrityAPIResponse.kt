/*
 * Top-level verdict mapped by Gson, tying the request nonce to the app, device and account
 * sections; each section is nullable and defaults to an empty object.
 */
package `in`.swiggy.shieldSdk.playIntegrity.data

import com.google.gson.annotations.SerializedName

data class GooglePlayIntegrityAPIResponse(
    @SerializedName("requestDetails")
    val requestDetails: RequestDetails,
    @SerializedName("appIntegrity")
    var appIntegrity: AppIntegrity? = AppIntegrity(),
    @SerializedName("deviceIntegrity")
    var deviceIntegrity: DeviceIntegrity? = DeviceIntegrity(),
    @SerializedName("accountDetails")
    var accountDetails: AccountDetails? = AccountDetails()
)
