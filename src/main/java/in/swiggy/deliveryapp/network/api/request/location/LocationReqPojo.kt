package `in`.swiggy.deliveryapp.network.api.request.location

import com.google.gson.annotations.SerializedName

/**
 * @constructor Creates a new [LocationReqPojo]

 * @param lat       latitude where location was captured
 * *
 * @param lng      longitude where location was captured
 * *
 * @param accuracyMtrs   accuracy of given gps co-ordinate
 * *
 * @param capturedTimestampSecs Unix timestamp capture of the location data
 * *
 * @param speed       speed of the device
 * *
 * @param bearing    bearing at which the device is facing
 * *
 * @param bearingAccuracy    accuracy of the computed bearing
 * *
 * @param altitude    altitude of the collection point
 */
data class LocationReqPojo(@SerializedName("lat") val lat: Double,
                           @SerializedName("lng") val lng: Double,
                           @SerializedName("accuracyInMeters") val accuracyMtrs: Double,
                           @SerializedName("capturedTimestampInSecs") val capturedTimestampSecs: Long,
                           @SerializedName("speed") val speed: Float,
                           @SerializedName("bearing") val bearing: Float,
                           @SerializedName("bearingAccuracyDegrees") val bearingAccuracy: Float,
                           @SerializedName("altitude") val altitude: Double)
