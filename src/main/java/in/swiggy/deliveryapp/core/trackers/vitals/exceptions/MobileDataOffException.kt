/*
 * Signals that mobile data is off, passing the fixed code -1002 to its base.
 */
package `in`.swiggy.deliveryapp.core.trackers.vitals.exceptions

class MobileDataOffException: DeviceVitalsException(ERR_MOBILE_DATA_OFF) {

    companion object {

        const val ERR_MOBILE_DATA_OFF = -1002
    }
}
