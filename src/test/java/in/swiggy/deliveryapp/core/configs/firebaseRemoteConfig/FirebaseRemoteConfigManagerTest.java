/*
 * Checks the remote-config wrapper from PreferencesModule right after initialize. It covers in-app
 * defaults, values that fall back to fixed minimums, an absent Ozone config and the alert settings
 * from the same module. It then forces a fetch and checks that the promise resolves and the
 * updates stream emits once.
 */
package in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import in.swiggy.deliveryapp.core.dagger.modules.PreferencesModule;
import in.swiggy.deliveryapp.core.services.alert.AlertSettings;
import in.swiggy.deliveryapp.testing.RecordingPromise;

import io.reactivex.subscribers.TestSubscriber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The remote config as PreferencesModule hands it out: in-app defaults, floors and clamps, and the fetch updates. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FirebaseRemoteConfigManagerTest {

    @Test
    public void defaultsComeFromTheXmlUnsetValuesGetTheirFloorsAndAFetchIsAnnounced() {
        Application context = RuntimeEnvironment.getApplication();
        // Initialising the default FirebaseApp twice in one process throws, so it is set up only
        // when no app exists yet.
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context, new FirebaseOptions.Builder()
                    .setApplicationId("1:1:android:1").setApiKey("k").setProjectId("p").build());
        }
        PreferencesModule module = new PreferencesModule();
        FirebaseRemoteConfigApi config = module.provideFirebaseRemoteConfig();
        AlertSettings alerts = module.provideAlertConfig();
        config.initialize();

        assertTrue(config.isDirectionsMiddlewareCacheEnabled());
        assertEquals(20L, config.getDirectionsMiddlewareCacheLruMaxSize());
        assertFalse(config.isNetworkEventLoggingEnabled());
        assertFalse(config.hasConfigValue("ozone_config"));
        // In minutes, the initial start delay is 5 and the backoff 15; the push buffer is 1 s.
        assertEquals(300_000L, config.getLazySyncInitialStartDelayMillis());
        assertEquals(900_000L, config.getLazySyncInitialBackoffDelayMillis());
        assertEquals(1_000L, config.getContentUpdatedPnBufferTimeMillis());
        assertEquals(30L, alerts.getAssignAlertDurationSeconds());
        assertEquals(30, alerts.getMinimumMediaSoundPercentageOnHeadset());
        // With no ozone_config value, getOzoneConfig equals a freshly built OzoneFirebaseConfig,
        // so this comparison rests on value equality.
        assertEquals(new in.swiggy.deliveryapp.core.auth.OzoneFirebaseConfig(), config.getOzoneConfig());

        // Subscribed before the fetch so its emission is caught. The looper idle then runs posted
        // main-thread work before the promise and the stream are checked.
        TestSubscriber<Long> updates = config.getUpdates().test();
        RecordingPromise promise = new RecordingPromise();
        config.forceFetch(true, promise);
        ShadowLooper.idleMainLooper();
        assertTrue(promise.resolved);
        assertEquals(1, updates.values().size());
    }
}
