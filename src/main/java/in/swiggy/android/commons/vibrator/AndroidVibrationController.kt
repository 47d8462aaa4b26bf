/*
 * Drives the platform Vibrator and, while a vibration runs, switches AudioManager to
 * MODE_IN_COMMUNICATION, saving the prior mode in previousMode so cancel can restore it. vibrate
 * calls cancel first, so a new pattern stops the old one and restores the saved mode before saving
 * it again. On a device without a vibrator the audio mode is never touched.
 */
package `in`.swiggy.android.commons.vibrator

import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.letSafely

class AndroidVibrationController(context: Context) : VibrationController {

    private val vibrator: Vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    private val audioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var previousMode: Int? = null

    override fun cancel() {
        letSafely {
            if (vibrator.hasVibrator()) vibrator.cancel()
            previousMode?.let { audioManager.mode = it }
            previousMode = null
        }
    }

    @Suppress("DEPRECATION")
    override fun vibrate(vibrationData: VibrationData) {
        letSafely {
            if (vibrator.hasVibrator()) {
                cancel()
                // Audio mode becomes MODE_IN_COMMUNICATION on every vibration until cancel restores it.
                setCommunicationMode()
                // API 26 and up take a VibrationEffect waveform; older releases use the deprecated
                // overload. In both, repeatIndex -1 plays once, otherwise the pattern loops from
                // that index until cancel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createWaveform(vibrationData.pattern, vibrationData.repeatIndex))
                } else {
                    vibrator.vibrate(vibrationData.pattern, vibrationData.repeatIndex)
                }
            }
        }
    }

    override fun hasVibrator() = vibrator.hasVibrator()

    private fun setCommunicationMode() {
        letSafely {
            previousMode = audioManager.mode
            audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        }
    }

}
