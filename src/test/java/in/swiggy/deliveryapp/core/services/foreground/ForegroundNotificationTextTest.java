/*
 * Checks which title, text and ongoing flag the foreground notification manager posts for given
 * duty, trip and device-vitals states. setUp builds the manager through the same module method the
 * dependency graph uses, with recording proxies that answer from the trip and vitals maps and a
 * real profile store over Robolectric shared preferences. Each test writes its state first, then
 * calls shows, which creates the notification and compares the newest posted call. The vitals map
 * is edited between two calls in one test and the second result differs, so the proxies read these
 * maps at each call rather than once.
 */
package in.swiggy.deliveryapp.core.services.foreground;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import in.swiggy.deliveryapp.commons.location.LocationSettingInfo;
import in.swiggy.deliveryapp.commons.utils.AppEnvironment;
import in.swiggy.deliveryapp.core.StringResources;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfigStore;
import in.swiggy.deliveryapp.core.dagger.modules.ForegroundModule;
import in.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker;
import in.swiggy.deliveryapp.core.trackers.vitals.VitalsTracker;
import in.swiggy.deliveryapp.core.trackers.vitals.data.BatteryVitalInfo;
import in.swiggy.deliveryapp.core.trackers.vitals.data.DeviceVitals;
import in.swiggy.deliveryapp.core.trackers.vitals.data.NetworkVitalInfo;
import in.swiggy.deliveryapp.core.utils.notification.NotificationService;
import in.swiggy.deliveryapp.testing.Recorders;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The foreground notification's title and text follow duty, trip and device state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ForegroundNotificationTextTest {
    /**
     * Every call to the notification service, in order; shows reads only the newest entry, so
     * earlier posts in the same test do not affect later checks.
     */
    private final List<Recorders.Call> posted = new ArrayList<>();
    /**
     * Answers for the trip status tracker, keyed by method name; tests put getStatus here before
     * calling shows.
     */
    private final Map<String, Object> trip = new HashMap<>();
    /**
     * Answers for the vitals tracker, keyed by method name; a null getVitals entry covers the case
     * with no device vitals at all.
     */
    private final Map<String, Object> vitals = new HashMap<>();
    private Application app;
    private ProfileConfigStore profile;
    private ForegroundNotificationManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A real profile store over two preference files, so setConfig in a test changes the duty
        // state the manager reads.
        profile = new ProfileConfigStore(app.getSharedPreferences("profile", 0), app.getSharedPreferences("persist", 0));
        // The remote config answers canShowLowBatteryNudge as true for every test here.
        manager = new ForegroundModule().provideForegroundServiceNotificationManager(
                Recorders.recording(VitalsTracker.class, new ArrayList<>(), vitals),
                Recorders.recording(NotificationService.class, posted),
                Recorders.recording(FirebaseRemoteConfigApi.class, new ArrayList<>(),
                        java.util.Collections.singletonMap("canShowLowBatteryNudge", true)),
                Recorders.recording(TripStatusTracker.class, new ArrayList<>(), trip),
                Recorders.trampoline(), profile, new AppEnvironment(app));
    }

    /**
     * Creates the notification with id 289 and checks the newest posted call: argument 0 is the
     * id, 1 the title, 2 the text and 5 the ongoing flag. message may be a string resource id,
     * resolved through the app, or a literal string such as the empty text.
     */
    private void shows(int title, Object message, boolean ongoing) {
        manager.createNotification(289);
        Recorders.Call last = posted.get(posted.size() - 1);
        assertEquals(289, last.args[0]);
        assertEquals(app.getString(title), last.args[1]);
        assertEquals(message instanceof Integer ? app.getString((Integer) message) : message, last.args[2]);
        assertEquals(ongoing, last.args[5]);
    }

    @Test
    public void busyOnDutyWithACriticalBatteryWarnsInTitleAndText() throws Exception {
        // Duty comes from the profile JSON, not from the trip tracker, so both are set separately.
        profile.setConfig(new JSONObject().put("id", "42").put("onDuty", true));
        trip.put("getStatus", "busy");
        // Only the battery slot of DeviceVitals is filled; network and location are null, so the
        // battery state alone drives the warning.
        vitals.put("getVitals", new DeviceVitals(null, new BatteryVitalInfo("batteryCritical"), null, null, null));
        // Busy with a critical battery switches both title and message to the battery-critical
        // strings, and the notification is not ongoing.
        shows(StringResources.notification_on_duty_busy_battery_critical,
                StringResources.notification_message_trip_busy_battery_critical, false);
    }

    @Test
    public void freeOffDutyShowsTheNetworkProblemOrNoTextAtAll() throws Exception {
        profile.setConfig(new JSONObject().put("id", "42").put("onDuty", false));
        trip.put("getStatus", "free");
        // Network disconnected while the location setting is present, so the network problem
        // becomes the text.
        vitals.put("getVitals", new DeviceVitals(new NetworkVitalInfo("disconnected", null, true), null,
                new LocationSettingInfo(true, 3), null, null));
        // Off duty keeps the off-duty title and an ongoing notification.
        shows(StringResources.notification_off_duty, StringResources.fg_notification_message_network_not_available, true);

        // With no vitals the text falls to the empty string, while the title and ongoing flag stay
        // as before.
        vitals.put("getVitals", null);
        shows(StringResources.notification_off_duty, "", true);
    }
}
