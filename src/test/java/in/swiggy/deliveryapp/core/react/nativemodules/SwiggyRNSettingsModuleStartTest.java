/*
 * Asks the started app's settings module to modify DRAW_OVER_OTHER_APPS and checks that it opens
 * the app's own details page in Settings, addressed by a package: URI.
 */
package in.swiggy.deliveryapp.core.react.nativemodules;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import in.swiggy.deliveryapp.base.MainApplication;
import in.swiggy.deliveryapp.testing.AppStart;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** JS asks the started app's settings module to open a device setting's screen. */
@RunWith(RobolectricTestRunner.class)
public class SwiggyRNSettingsModuleStartTest {

  @Test
  public void requestModificationOpensTheSettingsScreen() {
    MainApplication app = AppStart.app();
    SwiggyRNSettingsModule module = AppStart.module(SwiggyRNSettingsModule.class);
    // Clears activities launched during start so the next one read is the settings intent;
    // AppStart.until then retries until one appears.
    shadowOf(app).clearNextStartedActivities();

    module.requestModification("DRAW_OVER_OTHER_APPS");

    Intent started = AppStart.until(() -> shadowOf(app).getNextStartedActivity());
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
    assertEquals("package:" + app.getPackageName(), started.getDataString());
  }
}
