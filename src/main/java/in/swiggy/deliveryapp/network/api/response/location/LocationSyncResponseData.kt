/*
 * Gson-mapped wrapper pairing a version string with the location sync settings read from the
 * "locationConfig" key.
 */
package `in`.swiggy.deliveryapp.network.api.response.location

import com.google.gson.annotations.SerializedName

data class LocationSyncResponseData (
						@SerializedName("version")
			val version: String,
								@SerializedName("locationConfig")
			val locationSyncConfigResp: LocationSyncConfigResp
)
