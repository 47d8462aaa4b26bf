/*
 * Holds the deficit value that Gson parses from JSON as a Double.
 */
package `in`.swiggy.deliveryapp.network.api.response.heatmapsv2

import com.google.gson.annotations.SerializedName

data class Prediction(
    @SerializedName("deficit")
    val deficit: Double
)
