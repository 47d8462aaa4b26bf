package `in`.swiggy.deliveryapp.core.utils.notification

/**
 * Configuration constants for notifications
 */
class NotificationConfig {
    companion object {
        /**
         * Values are milliseconds: wait 0, vibrate 1000, pause 1000. Both patterns are currently
         * identical.
         */
        fun getDefaultVibrationPattern(): LongArray = longArrayOf(0, 1000, 1000)
        fun getAlertVibrationPattern(): LongArray = longArrayOf(0, 1000, 1000)
    }
}
