/*
 * Holds a nullable flag for whether the device location is mocked.
 */
package `in`.swiggy.deliveryapp.core.trackers.vitals.data

data class MockLocationInfo(val isLocationMocked: Boolean?)
