/*
 * Battery vital holding a battery health string, which may be null.
 */
package `in`.swiggy.deliveryapp.core.trackers.vitals.data

data class BatteryVitalInfo constructor(val batteryHealth: String?)
