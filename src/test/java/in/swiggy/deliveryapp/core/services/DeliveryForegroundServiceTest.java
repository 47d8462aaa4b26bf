/*
 * Opens the main activity, waits for app start, sets an on-duty profile on the JS thread, then
 * waits until the app asks to start the foreground service. Robolectric records that start request
 * without running the service, so the test builds the service from the recorded intent and checks
 * its running flag and foreground notification across create, start and destroy.
 */
package in.swiggy.deliveryapp.core.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import in.swiggy.deliveryapp.activity.MainActivity;
import in.swiggy.deliveryapp.core.configs.ConfigStore;
import in.swiggy.deliveryapp.core.services.foreground.BaseDeliveryForegroundService;
import in.swiggy.deliveryapp.testing.AppStart;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class DeliveryForegroundServiceTest {

  /** Going on duty while the app is open starts the foreground service, which shows its notification. */
  @Test
  public void goingOnDutyWithTheAppOpenStartsTheForegroundService() throws Exception {
    Robolectric.buildActivity(MainActivity.class).setup();
    AppStart.started();
    AppStart.onJsThread(() -> ((ConfigStore) AppStart.app().applicationInitializer.getDeProfileManager())
        .setConfig(new JSONObject().put("id", "de-1").put("onDuty", true)));

    // Polls until the start request for the service has been recorded, and returns its intent.
    Intent started = AppStart.until(() -> AppStart.startedService(DeliveryForegroundService.class));
    ServiceController<DeliveryForegroundService> service =
        Robolectric.buildService(DeliveryForegroundService.class, started).create().startCommand(0, 1);
    assertTrue(BaseDeliveryForegroundService.Companion.isRunning());
    assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

    service.destroy();
    // destroy clears the static running flag, so the flag follows the service lifecycle.
    assertFalse(BaseDeliveryForegroundService.Companion.isRunning());
  }
}
