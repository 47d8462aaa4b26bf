/*
 * Exercises the JSON stores that PreferencesModule provides, all over the one SharedPreferences
 * from providesSharedPreferences. Each test writes through one store, builds a second store over
 * the same preferences, calls load and checks what came back. This shows the data lives in the
 * preferences rather than in the first object.
 */
package in.swiggy.deliveryapp.core.configs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import in.swiggy.deliveryapp.core.configs.feature.FeatureConfig;
import in.swiggy.deliveryapp.core.configs.location.storage.LocationConfigChanges;
import in.swiggy.deliveryapp.core.configs.location.sync.LocationSyncConfig;
import in.swiggy.deliveryapp.core.configs.persistent.PersistentConfigStore;
import in.swiggy.deliveryapp.core.dagger.modules.PreferencesModule;

import io.reactivex.subscribers.TestSubscriber;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The JSON-in-preferences stores as PreferencesModule builds them: their defaults, merges and reloads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigStoresTest {
    private final PreferencesModule module = new PreferencesModule();
    private final SharedPreferences prefs = module.providesSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void locationSyncFallsBackToItsDefaultsAndFollowsTheStoredConfig() throws Exception {
        LocationConfigChanges storage = module.provideLocationStorage(prefs);
        LocationSyncConfig sync = module.provideLocationSync(storage);
        TestSubscriber<Integer> changes = sync.observeInterval().test();
        assertEquals(300f, sync.getAccuracy(), 0f);
        assertEquals(10.0, sync.getDistance(), 0.0);

        // Only locationAccuracy is stored. After the reload, accuracy reads 50 while distance
        // keeps its default of 10, so stored keys override the defaults one by one.
        storage.setConfig(new JSONObject().put("locationAccuracy", 50));
        LocationConfigChanges reloaded = module.provideLocationStorage(prefs);
        reloaded.load();
        LocationSyncConfig afterRestart = module.provideLocationSync(reloaded);

        assertEquals(50f, afterRestart.getAccuracy(), 0f);
        assertEquals(10.0, afterRestart.getDistance(), 0.0);
        // The interval stream subscribed on the first sync emitted exactly one value, 1, across
        // the write and the reload.
        changes.assertValue(1);
    }

    @Test
    public void persistentStoreTellsAStoredZeroFromNoneAndKeepsTheCheckSettingsFlag() throws Exception {
        PersistentConfigStore persistent = module.providePersistentConfig(prefs);
        // Both providers hand back the very same object for these preferences.
        assertSame(persistent, module.provideLocalPersistence(prefs));
        assertNull(persistent.getLastPollingTime());
        assertEquals(0, persistent.getPreviousAppVersionCode());
        // Storing 0 makes the getter return 0 where an unset value gives null, so a stored zero is
        // told apart from none. The version code, by contrast, reads 0 when unset.
        persistent.setLastPollingTime(0L);
        assertEquals(Long.valueOf(0L), persistent.getLastPollingTime());

        persistent.enableCheckSettings();
        // A new PreferencesModule rules out a shared instance, so the flag can only come from the
        // preferences.
        PersistentConfigStore reloaded = new PreferencesModule().providePersistentConfig(prefs);
        reloaded.load();
        assertTrue(reloaded.getConfig().getBoolean("checkSettings"));
        // By this point the same preferences hold en under locale.
        assertEquals("en", prefs.getString("locale", null));
    }

    @Test
    public void aClearedFeatureConfigStaysClearedAfterAReload() throws Exception {
        FeatureConfig features = module.provideFeatureConfig(prefs);
        features.setConfig(new JSONObject().put("chat", true));
        // clear removes the featureConfig key from the preferences, so a later load finds nothing
        // and the config is null rather than an empty object.
        features.clear();

        FeatureConfig reloaded = module.provideFeatureConfig(prefs);
        reloaded.load();
        assertNull(reloaded.getConfig());
        assertFalse(prefs.contains("featureConfig"));
    }
}
