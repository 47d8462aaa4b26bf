package `in`.swiggy.android.commons.vibrator

/**
 * Vibration operations, kept free of the Android Vibrator API.
 */
interface VibrationController {
    /**
     * vibrate device
     */
    fun vibrate2(vibrationData: VibrationData)

    /**
     * cancel vibration
     */
    fun cancel2()

    /**
     * check if device has vibrator
     */
    fun hasVibrator2(): Boolean
}
