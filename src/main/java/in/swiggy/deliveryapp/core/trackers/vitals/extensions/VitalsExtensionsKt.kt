/*
 * Derives connectivity flags from DeviceVitals. The two Boolean checks return false when their
 * nested info object is absent, and mobileDataEnabled returns null when networkVitalInfo is
 * absent.
 */
package `in`.swiggy.deliveryapp.core.trackers.vitals.extensions

import `in`.swiggy.deliveryapp.core.trackers.vitals.data.DeviceVitals

val DeviceVitals.isAirplaneModeOn: Boolean
    get() {
        return airplaneModeInfo?.state == "airplaneModeOn"
    }

val DeviceVitals.mobileDataEnabled: Boolean?
    get() {
        return networkVitalInfo?.mobileDataEnabled
    }

val DeviceVitals.isNetworkDisconnected: Boolean
    get() {
        return networkVitalInfo?.networkStatus == "disconnected"
    }
