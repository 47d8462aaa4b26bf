package in.swiggy.deliveryapp.core.initialize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.JavaOnlyMap;
import in.swiggy.deliveryapp.core.configs.ConfigStore;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfig;
import in.swiggy.deliveryapp.core.dagger.components.DaggerCoreComponent;
import in.swiggy.deliveryapp.core.react.nativemodules.SwiggyRNDataWiringModule;
import in.swiggy.deliveryapp.testing.AppStart;
import in.swiggy.deliveryapp.testing.JsBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start's rider-state listener: once a signed-in rider's profile is wiped, the started app
 * tells JS to log out and clears the rider's stores, but not the persistent ones.
 */
@RunWith(RobolectricTestRunner.class)
public class AppInitializerLogoutStartTest {

  @Test
  public void wipedProfileLogsJsOutAndKeepsThePersistentData() {
    JsBridge js = JsBridge.attach();
    ProfileConfig profile = AppStart.app().applicationInitializer.getDeProfileManager();
    SwiggyRNDataWiringModule data = AppStart.module(SwiggyRNDataWiringModule.class);
    JavaOnlyMap update = new JavaOnlyMap();
    update.putMap("profileChunkToBeUpdated", JavaOnlyMap.of("id", "42", "name", "Ravi"));
    update.putMap("persistentDataChunkToBeUpdated", JavaOnlyMap.of("tourSeen", true));
    data.updateConfigs(update);
    AppStart.until(() -> profile.isLoggedIn() ? true : null);

    data.wipeConfigs();

    js.await("forceLogout");
    // What the next start reads back: the JS data, the saved id and the migration check's version.
    ConfigStore persistent = (ConfigStore) ((DaggerCoreComponent) AppStart.app().appComponent).persistentConfigProvider.get();
    persistent.load();
    assertTrue(String.valueOf(persistent.getConfig()).contains("\"tourSeen\":true"));
    assertEquals("42", profile.getSavedUserId());
    assertFalse(AppStart.app().applicationInitializer.needsMigration());
  }
}
