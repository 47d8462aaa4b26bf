/*
 * Gson wrapper nesting a Loc under the JSON key location.
 */
package `in`.swiggy.deliveryapp.network.api.request.direction

import com.google.gson.annotations.SerializedName

data class POI(
        @SerializedName("location")
        val loc: Loc)
