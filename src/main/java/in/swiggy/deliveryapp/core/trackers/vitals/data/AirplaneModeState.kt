package `in`.swiggy.deliveryapp.core.trackers.vitals.data

/**
 * The airplane-mode part of the device vitals; state is "airplaneModeOn" or "airplaneModeOff".
 */
data class AirplaneModeState(val state: String)
