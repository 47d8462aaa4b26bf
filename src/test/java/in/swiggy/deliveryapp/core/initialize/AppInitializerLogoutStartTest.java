package in.swiggy.deliveryapp.core.initialize;

import com.facebook.react.bridge.JavaOnlyMap;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfig;
import in.swiggy.deliveryapp.core.react.nativemodules.SwiggyRNDataWiringModule;
import in.swiggy.deliveryapp.testing.AppStart;
import in.swiggy.deliveryapp.testing.JsBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start's rider-state listener: once a signed-in rider's profile is wiped, the started app
 * tells JS to log out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppInitializerLogoutStartTest {

  @Test
  public void wipedProfileLogsJsOut() {
    JsBridge js = JsBridge.attach();
    ProfileConfig profile = AppStart.app().applicationInitializer.getDeProfileManager();
    SwiggyRNDataWiringModule data = AppStart.module(SwiggyRNDataWiringModule.class);
    JavaOnlyMap update = new JavaOnlyMap();
    update.putMap("profileChunkToBeUpdated", JavaOnlyMap.of("id", "42", "name", "Ravi"));
    data.updateConfigs(update);
    AppStart.until(() -> profile.isLoggedIn() ? true : null);

    data.wipeConfigs();

    js.await("forceLogout");
  }
}
