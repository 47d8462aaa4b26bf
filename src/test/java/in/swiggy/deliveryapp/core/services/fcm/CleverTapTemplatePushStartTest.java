/*
 * Starts the full app and hands a CleverTap push that names the pt_basic template to
 * SwiggyFCMService. It then waits until a notification whose body is the push's nm text is posted.
 * Finally it checks that the notification's title is the push's nt text.
 */
package in.swiggy.deliveryapp.core.services.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import com.google.firebase.messaging.RemoteMessage;
import in.swiggy.deliveryapp.testing.AppStart;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric supplies the Android framework, including the notification manager shadow that is
 * read here.
 */
@RunWith(RobolectricTestRunner.class)
public class CleverTapTemplatePushStartTest {

  /**
   * A CleverTap push naming a template, reaching the FCM service of the started app, goes to the
   * push-template handler that the app registers at start, which shows it as a notification.
   */
  @Test
  public void templatePushIsShownAsANotification() throws Exception {
    AppStart.started();
    SwiggyFCMService fcm = Robolectric.buildService(SwiggyFCMService.class).create().get();

    // The push is delivered off the test thread through onJsThread, so the notification has to be
    // waited for.
    AppStart.onJsThread(() -> fcm.onMessageReceived(push()));

    NotificationManager manager =
        (NotificationManager) AppStart.app().getSystemService(Context.NOTIFICATION_SERVICE);
    // Other notifications may be posted at start, so the notification is matched by its body text;
    // until waits until this gives a non-null result.
    Notification shown = AppStart.until(() -> shadowOf(manager).getAllNotifications().stream()
        .filter(n -> "Your weekly payout is ready".equals(
            String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT))))
        .findFirst().orElse(null));
    assertEquals("Payouts", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
  }

  /**
   * nt and nm carry the title and body that the test later finds on the notification.
   */
  private static RemoteMessage push() {
    Bundle push = new Bundle();
    push.putString("google.message_id", "ct-1");
    push.putString("wzrk_pn", "true");
    push.putString("wzrk_acct_id", "YOUR_CLEVERTAP_ACCOUNT_ID");
    push.putString("wzrk_pid", "ct-1");
    push.putString("pt_id", "pt_basic");
    push.putString("nt", "Payouts");
    push.putString("nm", "Your weekly payout is ready");
    return new RemoteMessage(push);
  }
}
