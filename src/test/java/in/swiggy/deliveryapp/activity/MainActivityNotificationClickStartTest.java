/*
 * Checks that a notification tap delivered to the already running launcher activity reaches JS as
 * a "url" event carrying the notification's deeplink. The deeplink travels in a NotificationData
 * parcelled into a Bundle under "notificationData", and that bundle rides on the click intent
 * under "notificationBundle" next to a "notificationId". Before the event is awaited, the main
 * looper runs for a simulated second, so main-thread work the activity queued, including delayed
 * work, gets to run.
 */
package in.swiggy.deliveryapp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import com.facebook.react.bridge.ReadableMap;
import in.swiggy.deliveryapp.core.data.entities.core.NotificationData;
import in.swiggy.deliveryapp.testing.AppStart;
import in.swiggy.deliveryapp.testing.JsBridge;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A tap on one of the app's notifications while the launcher is open: the activity's lifecycle
 * helper hands the notification's deeplink to JS as a "url" event.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityNotificationClickStartTest {

  @Test
  public void clickedNotificationOpensItsDeeplinkInJs() {
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    JsBridge js = JsBridge.attach();
    NotificationData data = new NotificationData();
    data.setDeepLink("roadrunner://orders/42");
    Bundle bundle = new Bundle();
    bundle.putParcelable("notificationData", data);

    controller.newIntent(new Intent("in.swiggy.deliveryapp.notificationClicked")
        .putExtra("notificationId", 9)
        .putExtra("notificationBundle", bundle));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

    ReadableMap url = (ReadableMap) js.await("url");
    // On this path the event map holds the link under "deeplink", not under "url" as the plain
    // deep-link event does.
    assertEquals("roadrunner://orders/42", url.getString("deeplink"));
    controller.pause().stop().destroy();
  }
}
