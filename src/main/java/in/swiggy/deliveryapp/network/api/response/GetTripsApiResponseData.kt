package `in`.swiggy.deliveryapp.network.api.response

import com.google.gson.annotations.SerializedName

/**
 * Payload of GET /api/v1/trip/assigned: the trips, the server's sync cursor and the last trip
 * status message, if any.
 */
data class GetTripsApiResponseData(
    @SerializedName("trips") val trips: List<TripData>?,
    @SerializedName("lastUpdatedTimeMillis") val lastUpdatedTimeMillis: Long,
    @SerializedName("lastTripStatusMessage") val lastTripStatusMessage: String?
)
