/*
 * Implements Clock by returning the device wall-clock time from System.currentTimeMillis.
 */
package `in`.swiggy.deliveryapp.core.utils.clock

class SystemClock : Clock {
    override fun currentTimeMillis(): Long {
        return System.currentTimeMillis()
    }
}
