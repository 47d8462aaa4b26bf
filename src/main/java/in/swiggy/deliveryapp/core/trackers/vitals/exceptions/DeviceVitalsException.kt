/*
 * Base exception whose integer code tells device-vitals failures apart; its message is always
 * empty.
 */
package `in`.swiggy.deliveryapp.core.trackers.vitals.exceptions

open class DeviceVitalsException(val code: Int) : Exception("")
