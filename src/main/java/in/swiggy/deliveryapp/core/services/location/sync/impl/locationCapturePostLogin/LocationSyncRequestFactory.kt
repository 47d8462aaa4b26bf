/*
 * Builds the upload request for location sync while off duty. It maps each Android Location into a
 * request entry and fills in the config version, a fixed key and a timestamp.
 */
package `in`.swiggy.deliveryapp.core.services.location.sync.impl.locationCapturePostLogin

import android.location.Location
import android.os.Build
import `in`.swiggy.deliveryapp.core.services.location.fetch.LocationConfigProvider
import `in`.swiggy.deliveryapp.network.api.request.location.LocationReqPojo
import `in`.swiggy.deliveryapp.network.api.request.location.LocationSyncRequest
import `in`.swiggy.deliveryapp.network.kotlin.capturedTimestampMillis

class LocationSyncRequestFactory {
    companion object {
        /**
         * The key is always "passiveLocationSyncWhileOffDuty". The three empty lists fill the
         * pending-location, activity-transition and pending-transition slots, so only current
         * locations are sent. A null requestTimestamp falls back to defaultTimestamp.
         */
        fun createSyncRequest(locations: List<Location>,
                              locationConfigSourceProvider: LocationConfigProvider,
                              requestTimestamp : Long?,
                              defaultTimestamp: Long): LocationSyncRequest =
                LocationSyncRequest(
                        locationConfigSourceProvider.get().getConfigVersion(),
                        "passiveLocationSyncWhileOffDuty",
                        requestTimestamp ?: defaultTimestamp,
                        locations.map { it.toLocationReqPojo(defaultTimestamp) },
                        emptyList(),
                        emptyList(),
                        emptyList()
                )

        /**
         * bearingAccuracyDegrees exists only from API 26 (O), so older devices send 0f. A location
         * with no captured time takes defaultTimestamp, so every entry in the request shares that
         * fallback.
         */
        fun Location.toLocationReqPojo(defaultTimestamp: Long) = LocationReqPojo(
                latitude,                                                                       // latitude
                longitude,                                                                      // longitude
                accuracy.toDouble(),                                                                 // accuracy
                this.capturedTimestampMillis() ?: defaultTimestamp,                   // captureTimeStamp
                speed,                                                                          // speed
                bearing,                                                                        // bearing
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) 0f else bearingAccuracyDegrees,      // bearingAccuracy
                altitude       )                                                                // altitude
    }

}
