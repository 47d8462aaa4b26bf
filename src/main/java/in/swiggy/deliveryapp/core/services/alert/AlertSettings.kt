/*
 * Declares read-only alert settings: sound and vibration switches, durations in seconds, minimum
 * media volume percentages with and without a headset, and a retry limit.
 */
package `in`.swiggy.deliveryapp.core.services.alert

interface AlertSettings {
    val isSoundEnabled: Boolean
    val isVibrationEnabled: Boolean
    val assignAlertDurationSeconds: Long
    val minimumMediaSoundPercentageOnHeadset: Int
    val minimumMediaSoundPercentage: Int
    val alertsMaxRetryLimit: Int
    val unassignAlertDurationSeconds: Long
    val autoRejectRemainingTimeNotificationSeconds: Long
    val alertsRecoveryCheckDurationSecs: Long
}
