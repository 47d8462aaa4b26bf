package `in`.swiggy.android.commons.truetime

/**
 * Device clock versus SNTP-corrected time; callers must handle a null from now.
 */
interface TrueTimeSource {

    /**
     * current time from device
     */
    fun currentTime(): Long

    /**
     * true time based on the last SNTP sync, or null if none is available
     */
    fun now(): Long?
}
