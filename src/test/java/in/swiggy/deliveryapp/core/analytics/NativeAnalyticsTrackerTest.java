/*
 * Builds NativeAnalyticsTracker and SettingsManagerImpl over the Robolectric application, with
 * Recorders implementations of ProfileConfig, AnalyticsManager and FirebaseRemoteConfigApi, so
 * calls are captured as a method name plus arguments instead of being sent. The first test turns a
 * network exception into one trackEvent that carries the HTTP status, then reads the overlay and
 * auto-start info strings from the device. The second checks that a setting type with no helper on
 * this device reports SettingNotPresentException when read and throws it when opened.
 */
package in.swiggy.deliveryapp.core.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import org.robolectric.RuntimeEnvironment;
import in.swiggy.deliveryapp.analytics.manager.AnalyticsManager;
import in.swiggy.deliveryapp.commons.utils.AppEnvironment;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfig;
import in.swiggy.deliveryapp.core.settings.SettingHelperProviderImpl;
import in.swiggy.deliveryapp.core.settings.SettingsManagerImpl;
import in.swiggy.deliveryapp.core.settings.data.SettingNotPresentException;
import in.swiggy.deliveryapp.core.settings.data.SettingType;
import in.swiggy.deliveryapp.network.exceptions.NetworkFailureException;
import in.swiggy.deliveryapp.testing.Recorders;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeAnalyticsTrackerTest {

    /**
     * Wraps the application so the context given to the tracker also implements
     * ElapsedTimeProvider, with elapsed time fixed at 0 for any unit.
     */
    static class TimedContext extends ContextWrapper implements ElapsedTimeProvider {
        TimedContext(Context base) { super(base); }
        @Override public long getElapsedTime(TimeUnit timeUnit) { return 0L; }
    }

    /**
     * JUnit creates a new test-class instance for each test method, so this list starts empty in
     * every test.
     */
    private final List<Recorders.Call> events = new ArrayList<>();

    private NativeAnalyticsTracker tracker(SettingsManagerImpl settings) {
        Context ctx = new TimedContext(RuntimeEnvironment.getApplication());
        // ProfileConfig calls go to a list nobody reads, while AnalyticsManager calls land in
        // events for the assertions.
        return new NativeAnalyticsTracker(ctx, Recorders.recording(ProfileConfig.class, new ArrayList<>()),
                Recorders.recording(AnalyticsManager.class, events), settings);
    }

    private SettingsManagerImpl settings() {
        Context ctx = RuntimeEnvironment.getApplication();
        return new SettingsManagerImpl(new SettingHelperProviderImpl(ctx, new AppEnvironment(ctx)),
                Recorders.recording(FirebaseRemoteConfigApi.class, new ArrayList<>()));
    }

    @Test
    public void exceptionEventCarriesTheHttpStatusAndSettingsInfoReadsTheDevice() {
        NativeAnalyticsTracker tracker = tracker(settings());
        // The exception carries status 503, which is expected to come out as the "code" entry of
        // the event's map.
        tracker.recordException(new NetworkFailureException(503, "down", "E1"), null);

        // Recorders.named keeps only the calls to trackEvent, and exactly one such call may come
        // from one exception.
        List<Recorders.Call> tracked = Recorders.named(events, "trackEvent");
        assertEquals(1, tracked.size());
        // The arguments are the event name first, then its category, then the attribute map.
        assertEquals("sync_exception", tracked.get(0).args[0]);
        assertEquals("super_de_exceptions", tracked.get(0).args[1]);
        assertEquals(503, ((Map<?, ?>) tracked.get(0).args[2]).get("code"));

        // No overlay settings screen resolves on the test device and overlays are not granted.
        assertEquals("[enabled: false][onDevicePresent: true][available: false]", tracker.buildDrawOverOtherAppsInfo());
        // No auto-start helper exists for this device, so the setting is neither present nor
        // available.
        assertEquals("[onDevicePresent: false][available: false]", tracker.buildAutoStartInfo());
    }

    @Test
    public void aSettingWithoutHelperFailsAndCannotBeOpened() {
        SettingsManagerImpl settings = settings();
        // getSettingInfo returns a result instead of throwing. For AUTO_START the result is a
        // failure whose error is SettingNotPresentException.
        assertFalse(settings.getSettingInfo(SettingType.AUTO_START).isSuccess());
        assertTrue(settings.getSettingInfo(SettingType.AUTO_START).getError() instanceof SettingNotPresentException);
        try {
            settings.openSettings(SettingType.AUTO_START);
            // AssertionError is an Error, not an Exception, so the catch below does not swallow it
            // when openSettings returns normally.
            throw new AssertionError("expected SettingNotPresentException");
        } catch (Exception expected) {
            assertTrue(expected instanceof SettingNotPresentException);
        }
    }
}
