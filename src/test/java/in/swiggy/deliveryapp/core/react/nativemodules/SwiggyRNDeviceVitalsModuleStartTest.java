/*
 * Drives four kinds of JS call on the module the started app registers. A vitals stream is read
 * from the JS bridge, a callback gives the connection type, a promise gives the version, and an
 * activity start opens the app settings screen; the stream is stopped at the end.
 */
package in.swiggy.deliveryapp.core.react.nativemodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import com.facebook.react.bridge.ReadableMap;
import in.swiggy.deliveryapp.testing.AppStart;
import in.swiggy.deliveryapp.testing.JsBridge;
import in.swiggy.deliveryapp.testing.RecordingPromise;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The JS side's calls on the device-vitals module as the started app registers it: the vitals
 * stream it starts reaches JS through the app's React instance wrapper (deviceVitalsUpdate).
 */
@RunWith(RobolectricTestRunner.class)
public class SwiggyRNDeviceVitalsModuleStartTest {

  @Test
  public void vitalsReachJsAndSettingsScreensOpen() {
    SwiggyRNDeviceVitalsModule module = AppStart.module(SwiggyRNDeviceVitalsModule.class);
    JsBridge js = JsBridge.attach();

    module.getDeviceVitalUpdates();
    ReadableMap vitals = (ReadableMap) js.await("deviceVitalsUpdate");
    assertNotNull(vitals.getString("status"));

    List<Object> type = new ArrayList<>();
    // The callback runs once before getNetworkConnectionType returns, since the list size is
    // checked straight after the call.
    module.getNetworkConnectionType(args -> type.add(args[0]));
    assertEquals(1, type.size());
    RecordingPromise version = new RecordingPromise();
    module.getVersionDetails(version);
    assertEquals("4.66.1(4661)", version.value);

    // Clearing first drops activities started during app start, so the next started activity is
    // the one askToChangeApplicationSettings launches.
    shadowOf(AppStart.app()).clearNextStartedActivities();
    module.askToChangeApplicationSettings();
    Intent settings = shadowOf(AppStart.app()).getNextStartedActivity();
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    // The settings intent targets this app through a package: URI built from its package name.
    assertEquals("package:in.swiggy.deliveryapp", settings.getData().toString());
    module.stopDeviceVitalUpdates();
  }
}
