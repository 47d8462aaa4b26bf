/*
 * Follows a surge push from arrival to overlay. A data-only push bundle is handed straight to the
 * FCM service's onMessageReceived. The app's notification handling then starts the smart-PN
 * service with the surge value as its price extra. That service is built from the started intent,
 * and the title and zone shown in its overlay view are checked. The remote flag, the overlay
 * permission and a profile set after startup have to be in place before the push arrives.
 */
package in.swiggy.deliveryapp.core.services.smartpn;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import in.swiggy.deliveryapp.R;
import in.swiggy.deliveryapp.core.configs.ConfigStore;
import in.swiggy.deliveryapp.core.services.fcm.SwiggyFCMService;
import in.swiggy.deliveryapp.testing.AppStart;
import java.util.Collections;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class SmartPNUIServiceTest {

  /**
   * A CleverTap surge push that reaches the FCM service is stored as a notification; the app start's
   * notification stream then starts the smart-PN service, which shows the surge over other apps.
   */
  @Test
  public void surgePushShowsTheSurgeOverlay() throws Exception {
    // The surge overlay is drawn over other apps, so overlay permission is granted first.
    ShadowSettings.setCanDrawOverlays(true);
    // Turns on the smart-PN remote flag through a default, with no fetch needed.
    FirebaseRemoteConfig.getInstance()
        .setDefaultsAsync(Collections.singletonMap("enable_smart_pn", (Object) true));
    // The profile JS sets comes after the start's own profile load (the startup sequence's end).
    AppStart.started();
    // The profile is set on the JS thread after startup, so the startup's own profile load cannot
    // overwrite it.
    AppStart.onJsThread(() -> ((ConfigStore) AppStart.app().applicationInitializer.getDeProfileManager())
        .setConfig(new JSONObject().put("id", "de-1")));

    // The bundle carries only data keys, so it reaches onMessageReceived the way a data push does.
    Bundle push = new Bundle();
    push.putString("google.message_id", "m-1");
    // These wzrk_ keys mark the bundle as a campaign push, with matching pid and message id.
    push.putString("wzrk_pn", "true");
    push.putString("wzrk_acct_id", "YOUR_CLEVERTAP_ACCOUNT_ID");
    push.putString("wzrk_pid", "m-1");
    push.putString("wzrk_id", "surge-1");
    push.putString("nt", "Surge");
    push.putString("nm", "Earn more now");
    push.putString("Rimportance", "3");
    // The s_surge_ fields carry what the overlay shows: the title, value and zone are asserted
    // below, and the subtitle is not.
    push.putString("s_surge_title", "High demand");
    push.putString("s_surge_subtitle", "Go online now");
    push.putString("s_surge_value", "30");
    push.putString("s_surge_zone", "Central");
    // Only create() is run; the message is passed in directly instead of through Firebase
    // delivery.
    ServiceController<SwiggyFCMService> fcm = Robolectric.buildService(SwiggyFCMService.class).create();
    fcm.get().onMessageReceived(new RemoteMessage(push));

    // The intent the app recorded for SmartPNUIService, which Robolectric does not start on its
    // own.
    Intent started = AppStart.until(() -> AppStart.startedService(SmartPNUIService.class));
    // The price extra's key comes from the Kotlin companion; its value is the push's
    // s_surge_value, "30".
    assertEquals("30", started.getStringExtra(SmartPNUIService.Companion.getPriceExtra()));
    ServiceController<SmartPNUIService> service =
        Robolectric.buildService(SmartPNUIService.class, started).create().startCommand(0, 1);
    WindowManager windowManager = (WindowManager) service.get().getSystemService(Context.WINDOW_SERVICE);
    // No activity is built in this test, so the first view the window-manager shadow recorded is
    // taken as the overlay.
    View overlay = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().get(0);
    assertEquals("High demand", ((TextView) overlay.findViewById(R.id.txt_title)).getText().toString());
    assertEquals("Central", ((TextView) overlay.findViewById(R.id.txt_zonename)).getText().toString());
  }
}
