/*
 * Tests DeviceAlertController with a real ExoAudioPlayer and AndroidVibrationController, recording
 * observeAlertUpdates with RxJava's test observer and comparing the order of update types and
 * alert tags. Alerts are queued, replaced by higher priority, removed, retried after a sound
 * failure and stopped without a removal call. The controller reports from its own thread, so each
 * step waits with awaitCount or a polling loop with a deadline before asserting. Vibration is read
 * from Robolectric's shadow of the system Vibrator.
 */
package `in`.swiggy.android.commons.alerts

import android.app.Application
import android.content.Context
import android.os.Looper
import android.os.Vibrator
import `in`.swiggy.android.commons.mediaPlayer.MediaData
import `in`.swiggy.android.commons.mediaPlayer.exoPlayer.ExoAudioPlayer
import `in`.swiggy.android.commons.vibrator.AndroidVibrationController
import `in`.swiggy.android.commons.vibrator.VibrationData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceAlertControllerTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * No sound; vibration pattern of 0 ms wait and 500 ms on; the numbers 30, 10 and 2 are passed
     * as they stand.
     */
    private fun alert(tag: String, priority: Int) =
        Alert(tag, priority, null, VibrationData(longArrayOf(0, 500), 0), 30, 10, 2)

    @Test
    fun higherPriorityAlertReplacesRunningOneAndRemovalStopsIt() {
        val controller = DeviceAlertController(ExoAudioPlayer(app), AndroidVibrationController(app))
        // Subscribed before any alert is queued, so the first update is recorded too.
        val updates = controller.observeAlertUpdates().test()

        controller.queueAlert(alert("new_order", 1))
        // The two updates are QUEUING and STARTING for new_order.
        updates.awaitCount(2)
        // A tag already queued is dropped.
        controller.queueAlert(alert("new_order", 1))
        controller.queueAlert(alert("sos", 5))
        // Five are the two new_order updates plus QUEUING sos, STOPPING_PRIORITY_CHANGED new_order
        // and STARTING sos; the duplicate adds none.
        updates.awaitCount(5)
        // The alert vibrates just after it reports STARTING, on the controller's thread.
        val vibrator = shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
        // Polls every 10 ms for up to 5 s.
        val vibrationDeadline = System.currentTimeMillis() + 5_000
        while (!vibrator.isVibrating && System.currentTimeMillis() < vibrationDeadline) Thread.sleep(10)
        assertTrue(vibrator.isVibrating)
        // Removing sos should yield STOPPING sos, STOPPING_PRIORITY_CHANGED sos and STARTING
        // new_order, bringing the count to 8 within 5 s.
        controller.removeAllAlerts { it == "sos" }
        updates.awaitCount(8, {}, 5_000)

        val seen = updates.values().map { "${it.type} ${it.alert?.tag}" }
        assertEquals(listOf(
            "QUEUING new_order", "STARTING new_order",
            "QUEUING sos", "STOPPING_PRIORITY_CHANGED new_order", "STARTING sos",
            "STOPPING sos", "STOPPING_PRIORITY_CHANGED sos", "STARTING new_order"), seen.take(8))
        // The running alert's snapshot counts what is queued at that moment.
        assertEquals(2, updates.values()[4].deviceAlertState.queuedAlertsCount)
        // With a zero timeout this returns at once and, as the stream has not completed, disposes
        // the subscription.
        updates.awaitDone(0, TimeUnit.MILLISECONDS)
    }

    @Test
    fun unplayableSoundIsReportedAndRetriedUpToTheAlertsLimit() {
        val controller = DeviceAlertController(ExoAudioPlayer(app), AndroidVibrationController(app))
        val updates = controller.observeAlertUpdates().test()

        // Bytes that are no audio format: the player fails to prepare them.
        controller.queueAlert(Alert("new_order", 1, MediaData<Any>(ByteArray(256) { 7 }), null, 30, 10, 1))
        // Polls for up to 10 s until two EXCEPTION updates arrive. Each pass advances the main
        // looper by 50 ms so work posted there runs, then sleeps 20 ms for the controller's
        // thread.
        val deadline = System.currentTimeMillis() + 10_000
        while (updates.values().count { it.type == AlertUpdateType.EXCEPTION } < 2 &&
            System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }

        val seen = updates.values().map { it.type }
        // One RETRYING between the two failures and nothing after the second; the whole list is
        // compared, so any further update fails the test.
        assertEquals(listOf(AlertUpdateType.QUEUING, AlertUpdateType.STARTING, AlertUpdateType.EXCEPTION,
            AlertUpdateType.RETRYING, AlertUpdateType.STARTING, AlertUpdateType.EXCEPTION), seen)
        assertEquals(1, updates.values().last().retryAttemptsTillNow)
    }

    @Test
    fun alertStopsItselfAfterItsDurationAndStopsVibrating() {
        val controller = DeviceAlertController(ExoAudioPlayer(app), AndroidVibrationController(app))
        val updates = controller.observeAlertUpdates().test()
        val vibrator = shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)

        // Same vibration as the helper's alert but with 1 where the helper passes 30.
        controller.queueAlert(Alert("reminder", 1, null, VibrationData(longArrayOf(0, 500), 0), 1, 10, 2))
        // Three updates, QUEUING, STARTING and STOPPING, awaited for up to 5 s, with no removal
        // call made.
        updates.awaitCount(3, {}, 5_000)
        val deadline = System.currentTimeMillis() + 5_000
        // Then polls up to 5 s for the vibrator to go idle.
        while (vibrator.isVibrating && System.currentTimeMillis() < deadline) Thread.sleep(10)

        assertEquals(listOf(AlertUpdateType.QUEUING, AlertUpdateType.STARTING, AlertUpdateType.STOPPING),
            updates.values().map { it.type })
        assertTrue(!vibrator.isVibrating)
    }
}
