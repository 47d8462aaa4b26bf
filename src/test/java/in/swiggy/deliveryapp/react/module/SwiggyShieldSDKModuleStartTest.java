package in.swiggy.deliveryapp.react.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import in.swiggy.deliveryapp.base.MainApplication;
import in.swiggy.deliveryapp.testing.AppStart;
import in.swiggy.deliveryapp.testing.RecordingPromise;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * JS asks the started app's shield module whether the app came from a store outside the allowed
 * installers: the app's shield helper runs the device-integrity SDK's installer check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SwiggyShieldSDKModuleStartTest.ScanOnApp.class)
public class SwiggyShieldSDKModuleStartTest {

  /** The app, with the remote scan flag on and the Play store as the one allowed installer. */
  public static class ScanOnApp extends MainApplication {
    @Override
    public void onCreate() {
      if (FirebaseApp.getApps(this).isEmpty()) FirebaseApp.initializeApp(this);
      Map<String, Object> defaults = new HashMap<>();
      defaults.put("enable_shield_scan", true);
      defaults.put("shield_allowed_installers", "[\"com.android.vending\"]");
      FirebaseRemoteConfig.getInstance().setDefaultsAsync(defaults);
      super.onCreate();
    }
  }

  @Test
  public void appFromAnotherStoreIsReportedAsNonStandard() {
    MainApplication app = AppStart.app();
    shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), "com.other.store", "com.other.store");
    SwiggyShieldSDKModule module = AppStart.module(SwiggyShieldSDKModule.class);

    RecordingPromise promise = new RecordingPromise();
    module.isAppFromNonStandardPlayStore(promise);

    assertEquals(true, AppStart.until(() -> promise.value));
  }
}
