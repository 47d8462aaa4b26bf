/*
 * Gets RNUtilModule as the started app registers it and checks that asking for the
 * battery-optimisation exemption starts the system request screen for this package.
 */
package in.swiggy.deliveryapp.react.module.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import in.swiggy.deliveryapp.base.MainApplication;
import in.swiggy.deliveryapp.testing.AppStart;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** JS asks the started app's util module to have the app exempted from battery optimisation. */
@RunWith(RobolectricTestRunner.class)
public class RNUtilModuleStartTest {

  @Test
  public void requestIgnoreBatteryOptimizationOpensTheRequest() {
    MainApplication app = AppStart.app();
    RNUtilModule module = AppStart.module(RNUtilModule.class);
    // Clears activities left from the start, so the one read below comes from this call.
    shadowOf(app).clearNextStartedActivities();

    module.requestIgnoreBatteryOptimization();

    // Waits, idling the main looper, in case the request is started after the call returns.
    Intent started = AppStart.until(() -> shadowOf(app).getNextStartedActivity());
    assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, started.getAction());
    assertEquals("package:" + app.getPackageName(), started.getDataString());
  }
}
