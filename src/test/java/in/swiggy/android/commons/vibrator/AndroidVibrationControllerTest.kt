/*
 * Checks that AndroidVibrationController.vibrate starts the device vibrator, seen through
 * Robolectric's shadow. It also checks that vibrate sets the AudioManager mode to
 * MODE_IN_COMMUNICATION, and that cancel stops the vibration.
 */
package `in`.swiggy.android.commons.vibrator

import android.app.Application
import android.content.Context
import android.media.AudioManager
import android.os.Vibrator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AndroidVibrationControllerTest {

    @Test
    fun vibrateRunsPatternInCallModeAndCancelStopsIt() {
        val app: Application = RuntimeEnvironment.getApplication()
        val vibrator = app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        val controller = AndroidVibrationController(app)

        // Pattern of 0 ms wait, 400 ms on and 200 ms off, with -1 as the second value.
        controller.vibrate(VibrationData(longArrayOf(0, 400, 200), -1))

        assertTrue(shadowOf(vibrator).isVibrating)
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, (app.getSystemService(Context.AUDIO_SERVICE) as AudioManager).mode)
        // Only the vibration is checked after cancel; the audio mode is not.
        controller.cancel()
        assertFalse(shadowOf(vibrator).isVibrating)
    }
}
