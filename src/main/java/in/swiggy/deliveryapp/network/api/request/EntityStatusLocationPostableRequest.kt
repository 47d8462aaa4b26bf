/*
 * Carries a location fix as a JSON body and offers a factory that fills it from an Android
 * Location.
 */
package `in`.swiggy.deliveryapp.network.api.request

import android.location.Location
import com.google.gson.annotations.SerializedName

data class EntityStatusLocationPostableRequest(
    @SerializedName("lat") val lat: Double,
    @SerializedName("lng") val lng: Double,
    @SerializedName("accuracy") val accuracy: Float,
    @SerializedName("avgAccuracy") val avgAccuracy: Double?
) {
    companion object {
        @JvmStatic
        fun getInstance(location: Location): EntityStatusLocationPostableRequest {
            // Copies latitude, longitude and accuracy from the given Location and always leaves
            // avgAccuracy null.
            return EntityStatusLocationPostableRequest(
                location.latitude,
                location.longitude,
                location.accuracy,
                null
            )
        }
    }
}
