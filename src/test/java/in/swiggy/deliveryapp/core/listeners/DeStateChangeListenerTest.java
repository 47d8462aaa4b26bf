/*
 * Wires the partner-state listener from AppModule over a real profile store and recording stubs,
 * then changes the stored profile and checks what each collaborator was asked to do. Signing in on
 * duty starts chat, requests one location fix and syncs that fix. The fix has 20 m accuracy,
 * against the 50 m minimum the config stub returns. Going off duty and then signing out request no
 * further fix, and idle tracking is stopped or started to match each state.
 */
package in.swiggy.deliveryapp.core.listeners;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.location.Location;
import in.swiggy.deliveryapp.commons.location.LocationSettingMonitor;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfigStore;
import in.swiggy.deliveryapp.core.dagger.modules.AppModule;
import in.swiggy.deliveryapp.core.features.chat.ChatServiceManager;
import in.swiggy.deliveryapp.core.services.location.datasource.LocationDataSource;
import in.swiggy.deliveryapp.core.services.location.sync.LocationSync;
import in.swiggy.deliveryapp.core.trackers.idle.IdleTracker;
import in.swiggy.deliveryapp.testing.Recorders;
import io.reactivex.Single;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The partner's state changes drive chat, the login location and idle tracking. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeStateChangeListenerTest {

    @Test
    public void signingInOnDutySyncsAnAccurateLoginFixAndDutyTogglesIdleTracking() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProfileConfigStore profile = new ProfileConfigStore(app.getSharedPreferences("profile", 0), app.getSharedPreferences("persist", 0));
        // Clearing first makes the listener begin from a signed-out profile, which accounts for
        // the first stop among the idle calls.
        profile.clear();
        List<Recorders.Call> chat = new ArrayList<>();
        List<Recorders.Call> location = new ArrayList<>();
        List<Recorders.Call> synced = new ArrayList<>();
        List<Recorders.Call> idle = new ArrayList<>();
        Location fix = new Location("fused");
        // An accuracy of 20 m sits within the 50 m minimum that getLoginLocationMinAccuracyMeters
        // returns below.
        fix.setAccuracy(20f);
        LocationSync sync = Recorders.recording(LocationSync.class, synced);
        // The location sync is handed over through a supplier lambda, and observeState is called
        // before any profile change, so each change below is seen.
        new AppModule(app).provideDeStateChangeListener(profile,
                Recorders.recording(LocationDataSource.class, location, Collections.singletonMap("requestLocation", Single.just(fix))),
                () -> sync,
                Recorders.recording(FirebaseRemoteConfigApi.class, new ArrayList<>(),
                        Collections.singletonMap("getLoginLocationMinAccuracyMeters", 50L)),
                Recorders.recording(AnalyticsManager.class, new ArrayList<>()),
                Recorders.recording(LocationSettingMonitor.class, new ArrayList<>()),
                Recorders.recording(IdleTracker.class, idle),
                Recorders.recording(ChatServiceManager.class, chat),
                Recorders.trampoline()).observeState();

        // Id 42 with onDuty true is a signed-in, on-duty partner, and chat init, one location
        // request and one sync follow.
        profile.setConfig(new JSONObject().put("id", "42").put("onDuty", true));
        assertEquals(1, Recorders.named(chat, "init").size());
        assertEquals(1, Recorders.named(location, "requestLocation").size());
        // The fix that requestLocation returned is the exact object passed to syncLocation.
        assertEquals(fix, Recorders.named(synced, "syncLocation").get(0).args[0]);

        // Going off duty, then clearing the profile to sign out, must not ask for a location
        // again, so the count stays at 1.
        profile.setConfig(new JSONObject().put("id", "42").put("onDuty", false));
        profile.clear();
        assertEquals(1, Recorders.named(location, "requestLocation").size());
        // signed out at first, on duty, off duty, signed out again
        List<String> names = new ArrayList<>();
        // Only call names are compared, in order, so a missing or extra idle call shows up here.
        for (Recorders.Call c : idle) names.add(c.name);
        assertEquals(Arrays.asList("stop", "start", "stop", "stop"), names);
    }
}
