package `in`.swiggy.android.commons.vibrator

/**
 * Vibration operations, kept free of the Android Vibrator API.
 */
interface VibrationController {
    /**
     * vibrate device
     */
    fun vibrate(vibrationData: VibrationData)

    /**
     * cancel vibration
     */
    fun cancel()

    /**
     * check if device has vibrator
     */
    fun hasVibrator(): Boolean
}
