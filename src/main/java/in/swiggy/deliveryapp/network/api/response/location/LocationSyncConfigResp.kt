/*
 * Gson maps the location sync settings from their JSON keys: push and collection intervals in
 * seconds, plus an accuracy priority string.
 */
package `in`.swiggy.deliveryapp.network.api.response.location

import com.google.gson.annotations.SerializedName

data class LocationSyncConfigResp (
						@SerializedName("pushFrequencyInSecs")
			val pushFrequencySecs: Long,
								@SerializedName("collectionFrequencyInSecs")
			val collectFrequencySecs: Long,
								@SerializedName("accuracyPriority")
			val accuracyPriority: String
)
