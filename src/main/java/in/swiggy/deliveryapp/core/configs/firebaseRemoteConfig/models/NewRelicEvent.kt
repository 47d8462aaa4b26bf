/*
 * Holds an on/off flag and a list of untyped sampling parameters, mapped from JSON keys by Gson.
 */
package `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.models

import com.google.gson.annotations.SerializedName

data class NewRelicEvent(
    @SerializedName("enabled") var enabled : Boolean,
    @SerializedName("samplingParameters") var samplingParameters : List<Any>
)
