/*
 * Holds Ozone token-refresh settings that Gson reads from the JSON keys in each SerializedName;
 * the defaults are 15-minute refresh, 60-minute buffer, override and backoff off.
 */
package `in`.swiggy.deliveryapp.core.auth

import com.google.gson.annotations.SerializedName

data class OzoneFirebaseConfig(
    @SerializedName("overrideRefreshTime") val overrideRefreshTime: Boolean = false,
    @SerializedName("refreshTimeInMinutes") val refreshTimeInMinutes: Long = 15L,
    @SerializedName("refreshAheadBufferInMinutes") val refreshAheadBufferInMinutes: Long = 60L,
    @SerializedName("enableExponentialBackoff") val enableExponentialBackoff: Boolean = false
)
