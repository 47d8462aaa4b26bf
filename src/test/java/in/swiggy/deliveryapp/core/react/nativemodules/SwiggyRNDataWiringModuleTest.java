/*
 * Builds the data-wiring module by hand over stores backed by real SharedPreferences and over
 * recorders, then walks one round trip. updateConfigs writes profile and order chunks, getDEId and
 * the order store read them back, getConfigsAppLaunch returns them as a map for JS, and
 * wipeConfigs clears them. The test and the module hold the same ProfileConfigStore and
 * OrderConfigImpl instances, so the test checks the stores directly as well as through the
 * promises.
 */
package in.swiggy.deliveryapp.core.react.nativemodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import in.swiggy.deliveryapp.analytics.manager.AnalyticsManager;
import in.swiggy.deliveryapp.commons.utils.AppEnvironment;
import in.swiggy.deliveryapp.core.configs.feature.SharedPrefsFeatureConfig;
import in.swiggy.deliveryapp.core.configs.location.storage.LocationConfigStorage;
import in.swiggy.deliveryapp.core.configs.order.OrderConfigImpl;
import in.swiggy.deliveryapp.core.configs.persistent.PersistentConfigStore;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfigStore;
import in.swiggy.deliveryapp.core.services.location.datasource.LocationDataSource;
import in.swiggy.deliveryapp.core.services.sync.JobSyncService;
import in.swiggy.deliveryapp.testing.Recorders;
import in.swiggy.deliveryapp.testing.RecordingPromise;
import io.reactivex.Single;
import java.util.ArrayList;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** JS writes config chunks, reads them back at launch, and wipes them at logout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwiggyRNDataWiringModuleTest {

  @Test
  public void updatedChunksComeBackAtLaunchAndWipeKeepsOnlyThePreviousId() {
    Application app = RuntimeEnvironment.getApplication();
    // The profile store gets two preference files, profile and persistent; every other store gets
    // its own named file.
    ProfileConfigStore profile = new ProfileConfigStore(
        app.getSharedPreferences("profile", Context.MODE_PRIVATE), app.getSharedPreferences("persistent", Context.MODE_PRIVATE));
    OrderConfigImpl order = new OrderConfigImpl(app.getSharedPreferences("order", Context.MODE_PRIVATE));
    // The sync recorder answers fetchJobSnapshot with a Single that errors, so the launch configs
    // are built with no job snapshot.
    JobSyncService sync = Recorders.recording(JobSyncService.class, new ArrayList<>(),
        Collections.singletonMap("fetchJobSnapshot", Single.error(new IllegalStateException("no db"))));
    SwiggyRNDataWiringModule module = new SwiggyRNDataWiringModule(new ReactApplicationContext(app), profile, order,
        new LocationConfigStorage(app.getSharedPreferences("location", Context.MODE_PRIVATE)),
        new SharedPrefsFeatureConfig(app.getSharedPreferences("feature", Context.MODE_PRIVATE)),
        new PersistentConfigStore(app.getSharedPreferences("data", Context.MODE_PRIVATE)), sync,
        Recorders.recording(LocationDataSource.class, new ArrayList<>()), new AppEnvironment(app),
        Recorders.recording(AnalyticsManager.class, new ArrayList<>()));

    JavaOnlyMap update = new JavaOnlyMap();
    update.putMap("profileChunkToBeUpdated", JavaOnlyMap.of("id", "42", "name", "Ravi", "zoneId", "7"));
    // zoneId is set in the update and also listed for removal in the same call; the launch read
    // below expects it absent, so within one call the removal wins over the merge.
    update.putArray("profileChunkToRemove", JavaOnlyArray.of("zoneId"));
    update.putMap("orderChunkToBeUpdated", JavaOnlyMap.of("orderFast", 90));
    module.updateConfigs(update);

    RecordingPromise id = new RecordingPromise();
    module.getDEId(id);
    assertEquals("42", id.value);
    // orderFast was put as the int 90 and reads back from the order store as the long 90L.
    assertEquals(90L, order.getOrderFast());

    RecordingPromise launch = new RecordingPromise();
    module.getConfigsAppLaunch(launch);
    ReadableMap configs = (ReadableMap) launch.value;
    assertEquals("Ravi", configs.getMap("profileChunk").getString("name"));
    assertFalse(configs.getMap("profileChunk").hasKey("zoneId"));
    assertTrue(configs.hasKey("deviceDetails"));
    // deviceDetails is present while tripsDB is absent, which matches the failing fetchJobSnapshot
    // set up above.
    assertFalse(configs.hasKey("tripsDB"));

    module.wipeConfigs();
    RecordingPromise afterWipe = new RecordingPromise();
    module.getConfigsAppLaunch(afterWipe);
    ReadableMap wiped = (ReadableMap) afterWipe.value;
    // After wipeConfigs, the profile chunk still carries the old id 42 under prevId, and the order
    // chunk is gone.
    assertEquals("42", wiped.getMap("profileChunk").getString("prevId"));
    assertFalse(wiped.hasKey("orderChunk"));
  }
}
