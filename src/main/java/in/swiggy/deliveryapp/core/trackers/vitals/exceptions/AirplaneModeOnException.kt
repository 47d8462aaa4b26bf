/*
 * Signals that airplane mode is on, passing the fixed code -1001 to its base.
 */
package `in`.swiggy.deliveryapp.core.trackers.vitals.exceptions

class AirplaneModeOnException: DeviceVitalsException(ERR_AIRPLANE_MODE_ON) {

    companion object {

        const val ERR_AIRPLANE_MODE_ON = -1001
    }
}
