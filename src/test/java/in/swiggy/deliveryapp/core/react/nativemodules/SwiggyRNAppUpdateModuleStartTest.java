package in.swiggy.deliveryapp.core.react.nativemodules;

import static org.junit.Assert.assertEquals;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import in.swiggy.deliveryapp.testing.AppStart;
import in.swiggy.deliveryapp.testing.RecordingPromise;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * JS asks the started app whether an update is available: with no Play Store to answer, a newer
 * optional version in remote config makes it true.
 */
@RunWith(RobolectricTestRunner.class)
public class SwiggyRNAppUpdateModuleStartTest {

  @Test
  public void newerOptionalVersionInRemoteConfigMakesAnUpdateAvailable() {
    SwiggyRNAppUpdateModule module = AppStart.module(SwiggyRNAppUpdateModule.class);
    FirebaseRemoteConfig.getInstance().setDefaultsAsync(
        Collections.singletonMap("optional_app_update_version_code", 4700));

    RecordingPromise available = new RecordingPromise();
    module.isUpdateAvailable(available);
    AppStart.until(() -> available.resolved || available.rejected ? true : null);
    assertEquals(true, available.value);
  }
}
