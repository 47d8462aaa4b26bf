/*
 * Reduces device vitals to one status string by checking conditions in priority order, and the
 * first match wins. Null vitals give null, and a device with none of the problems gives allGood.
 */
package `in`.swiggy.deliveryapp.core.kotlin.extensions

import `in`.swiggy.deliveryapp.core.trackers.vitals.data.DeviceVitals

fun resolveVitalsStatus(deviceVitals: DeviceVitals?, batteryLowNotifEnabled: Boolean): String? {
    deviceVitals?.let {
        when {
            deviceVitals.batteryVitalInfo?.batteryHealth == "batteryCritical" -> {
                return "batteryCritical"
            }
            // Low battery is reported only when the flag is on; otherwise evaluation falls through
            // to the network checks.
            deviceVitals.batteryVitalInfo?.batteryHealth == "batteryLow" && batteryLowNotifEnabled -> {
                return "batteryLow"
            }
            // This must precede the plain disconnected check because both match a disconnected
            // network; with airplane mode on, the result is airplaneModeOn.
            deviceVitals.networkVitalInfo?.networkStatus == "disconnected" && deviceVitals.airplaneModeInfo?.state == "airplaneModeOn" -> {
                return "airplaneModeOn"
            }
            deviceVitals.networkVitalInfo?.networkStatus == "disconnected" -> {
                return "networkDisconnected"
            }
            deviceVitals.locationSettingInfo != null && !deviceVitals.locationSettingInfo!!.status -> {
                return "locationNotAvailable"
            }
            // This is reached only when location status is true. A mode other than 3, e.g. 1,
            // gives locationLowAccuracy, and a null mode falls through to the mock check.
            deviceVitals.locationSettingInfo != null && deviceVitals.locationSettingInfo!!.status && deviceVitals.locationSettingInfo?.mode?.let { it.toInt() != 3 } == true -> {
                return "locationLowAccuracy"
            }
            deviceVitals.mockLocationInfo?.isLocationMocked == true -> {
                return "locationMocked"
            }
            else -> {
                return "allGood"
            }
        }
    }
    return null
}
