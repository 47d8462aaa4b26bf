/*
 * Drives the app's AlertManager with recorded collaborators and checks what reaches the device
 * alert queue. alerts() sets the sound and vibration flags and a 30-second assign duration, gives
 * a never-emitting alert-update stream and a status processor the test pushes into. Calls on the
 * queue land in queue, where tests read the removeAllAlerts filter and the queued Alert;
 * Recorders.trampoline() is passed as the manager's last argument, and each assertion reads the
 * queue straight after the call.
 */
package in.swiggy.deliveryapp.core.services.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import in.swiggy.android.commons.alerts.Alert;
import in.swiggy.deliveryapp.R;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfig;
import in.swiggy.deliveryapp.core.configs.profile.ProfileStatus;
import in.swiggy.deliveryapp.core.services.alert.data.AlertType;
import in.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker;
import in.swiggy.deliveryapp.testing.Recorders;

import io.reactivex.Flowable;
import io.reactivex.processors.PublishProcessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;

import org.junit.Test;

/** Order alerts as AlertManager hands them to the device alert queue. */
public class AlertManagerTest {
    /**
     * Every call made on the device alert queue, in order.
     */
    private final List<Recorders.Call> queue = new ArrayList<>();
    /**
     * Profile status stream the test drives; alerts() must run before statuses are pushed so the
     * manager sees them.
     */
    private final PublishProcessor<ProfileStatus> status = PublishProcessor.create();

    private AlertManager alerts(boolean sound, boolean vibration) {
        Map<String, Object> settings = new HashMap<>();
        settings.put("isSoundEnabled", sound);
        settings.put("isVibrationEnabled", vibration);
        // Keys are the AlertSettings method names the recording answers; 30 becomes the assign
        // alert's duration.
        settings.put("getAssignAlertDurationSeconds", 30L);
        // The recorded device queue returns Flowable.never() for observeAlertUpdates, so no alert
        // update arrives during a test.
        return new AlertManager(
                Recorders.recording(in.swiggy.android.commons.alerts.AlertManager.class, queue,
                        Collections.singletonMap("observeAlertUpdates", Flowable.never())),
                Recorders.recording(AlertSettings.class, new ArrayList<>(), settings),
                Recorders.recording(ProfileConfig.class, new ArrayList<>(), Collections.singletonMap("observeStatus", status)),
                Recorders.recording(AnalyticsManager.class, new ArrayList<>()),
                Recorders.recording(TripStatusTracker.class, new ArrayList<>()),
                Recorders.trampoline());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void anAssignedOrderRingsTheRingtoneAndStopsTheOrdersOtherAlerts() {
        alerts(true, true).scheduleAlert(AlertType.ORDER_ASSIGN_ALERT, 42L);

        // The filter handed to removeAllAlerts picks tags in the form TYPE-orderId: for order 42
        // it removes the unassign and auto-reject beep alerts but keeps the assign alert now being
        // queued.
        Function1<String, Boolean> stopped = (Function1<String, Boolean>) Recorders.named(queue, "removeAllAlerts").get(0).args[0];
        assertTrue(stopped.invoke("ORDER_UNASSIGN_ALERT-42"));
        assertTrue(stopped.invoke("ORDER_AUTO_REJECT_BEEP_ALERT-42"));
        assertFalse(stopped.invoke("ORDER_ASSIGN_ALERT-42"));
        Alert alert = (Alert) Recorders.named(queue, "queueAlert").get(0).args[0];
        assertEquals("ORDER_ASSIGN_ALERT-42", alert.getTag());
        // With sound on, the assign alert plays the ringtone raw resource.
        assertEquals(R.raw.tring_ringtone, alert.getMediaPlayer().getMediaLink());
        // 30 comes from getAssignAlertDurationSeconds.
        assertEquals(30L, alert.getDurationInSeconds());
        assertTrue(alert.getVibrator() != null);
    }

    @Test
    public void theSoundAndVibrationSettingsSilenceOrderAlerts() {
        // Unassign alert for order 7 with both settings off.
        alerts(false, false).scheduleAlert(AlertType.ORDER_UNASSIGN_ALERT, 7L);

        Alert alert = (Alert) Recorders.named(queue, "queueAlert").get(0).args[0];
        // Sound off leaves no media player, vibration off no vibrator.
        assertNull(alert.getMediaPlayer());
        assertNull(alert.getVibrator());
    }

    @Test
    public void loggingOutClearsEveryAlert() {
        alerts(true, true);

        status.onNext(ProfileStatus.ON_DUTY);
        // Going on duty removes nothing.
        assertTrue(Recorders.named(queue, "removeAllAlerts").isEmpty());
        status.onNext(ProfileStatus.LOGGED_OUT);

        // Logging out calls removeAllAlerts with a null filter, which this test expects for
        // clearing every alert.
        assertNull(Recorders.named(queue, "removeAllAlerts").get(0).args[0]);
    }
}
