/*
 * Checks that the quick-launch bubble appears only once the app is in the background. The overlay
 * permission and the remote flag are set first, then the main activity is brought up and an
 * on-duty profile is written on the JS thread. The service is built from the intent the app
 * started, and its foreground notification is checked. Then the activity is paused and stopped,
 * and the test looks for a RelativeLayout added through the service's window manager besides the
 * activity's own window.
 */
package in.swiggy.deliveryapp.core.services.quicklaunch;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import in.swiggy.deliveryapp.activity.MainActivity;
import in.swiggy.deliveryapp.core.configs.ConfigStore;
import in.swiggy.deliveryapp.testing.AppStart;
import java.util.Collections;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class QuickLaunchServiceTest {

  /**
   * On duty, with the remote flag on and overlay permission, the app starts the quick-launch
   * service; once the app goes to the background the service shows its bubble.
   */
  @Test
  public void bubbleShowsOnceTheAppGoesToTheBackground() throws Exception {
    // Grants overlay permission in Robolectric's settings shadow; the service's bubble is a window
    // drawn over other apps.
    ShadowSettings.setCanDrawOverlays(true);
    // A remote-config default is read when no fetched value exists, so the flag reads true with no
    // network fetch.
    FirebaseRemoteConfig.getInstance()
        .setDefaultsAsync(Collections.singletonMap("setting_quick_launch_enabled", (Object) true));
    // setup() runs the activity through create, start and resume, so the app is in the foreground
    // while the profile is set.
    ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
    AppStart.started();
    // The profile manager is cast to ConfigStore to write the profile directly, with onDuty true,
    // which the service start depends on.
    AppStart.onJsThread(() -> ((ConfigStore) AppStart.app().applicationInitializer.getDeProfileManager())
        .setConfig(new JSONObject().put("id", "de-1").put("onDuty", true)));

    // Robolectric records a started service's intent without running it, so the intent is fetched
    // here and the service is built from it.
    Intent started = AppStart.until(() -> AppStart.startedService(QuickLaunchService.class));
    // Flags 0 and start id 1 run onStartCommand once, as a first start would.
    ServiceController<QuickLaunchService> service =
        Robolectric.buildService(QuickLaunchService.class, started).create().startCommand(0, 1);
    // A recorded foreground notification shows that the service called startForeground while
    // starting.
    assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

    // Moving the activity to paused and then stopped sends the app to the background, which is
    // what the bubble waits for.
    activity.pause().stop();
    // The service's window manager is taken because Robolectric's window-manager shadow keeps
    // every view added through it.
    WindowManager windowManager = (WindowManager) service.get().getSystemService(Context.WINDOW_SERVICE);
    // Besides the activity's own window, the bubble (the floating_icon layout) is on screen.
    AppStart.until(() -> ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().stream()
        .filter(view -> view instanceof RelativeLayout).findFirst().orElse(null));
  }
}
