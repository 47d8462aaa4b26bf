/*
 * Builds a DeviceVitals from raw readings, always wrapping the network and battery values in their
 * info objects even when every input is null.
 */
package `in`.swiggy.deliveryapp.core.trackers.vitals.data

import com.facebook.network.connectionclass.ConnectionQuality
import `in`.swiggy.deliveryapp.commons.location.LocationSettingInfo

fun create(networkStatus: String?,
           connectionQuality: ConnectionQuality?,
           batteryHealth: String?,
           locationServiceStatus: LocationSettingInfo?,
           airplaneModeStatus: String?,
           mobileDataStatus: Boolean?,
           mockLocationInfo: MockLocationInfo?): DeviceVitals {

    val networkVitalInfo = NetworkVitalInfo(networkStatus, connectionQuality, mobileDataStatus);
    val batteryVitalInfo = BatteryVitalInfo(batteryHealth)
    // Only airplane mode becomes null when its input is null; location and mock info pass through
    // as given.
    val airplaneModeInfo = if (airplaneModeStatus != null) AirplaneModeState(airplaneModeStatus) else null

    return DeviceVitals(
            networkVitalInfo,
            batteryVitalInfo,
            locationServiceStatus,
            airplaneModeInfo,
            mockLocationInfo)
}
