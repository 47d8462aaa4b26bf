/*
 * Groups network, battery, location setting, airplane mode and mock location info into one device
 * vitals snapshot; every part may be null.
 */
package `in`.swiggy.deliveryapp.core.trackers.vitals.data

import `in`.swiggy.deliveryapp.commons.location.LocationSettingInfo

data class DeviceVitals constructor(val networkVitalInfo: NetworkVitalInfo?,
                                    val batteryVitalInfo: BatteryVitalInfo?,
                                    val locationSettingInfo: LocationSettingInfo?,
                                    val airplaneModeInfo: AirplaneModeState?,
                                    val mockLocationInfo: MockLocationInfo?)
