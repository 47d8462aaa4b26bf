package `in`.swiggy.deliveryapp.core.utils.notification

/**
 * Configuration constants for notifications
 */
class NotificationConfig {
    companion object {
        /**
         * Values are milliseconds: wait 0, vibrate 1000, pause 1000. The patterns are currently
         * identical.
         */
        val defaultVibrationPattern: LongArray get() = longArrayOf(0, 1000, 1000)
        val alertVibrationPattern: LongArray get() = longArrayOf(0, 1000, 1000)
        val foodPreparedVibrationPattern: LongArray get() = longArrayOf(0, 1000, 1000)
    }
}
