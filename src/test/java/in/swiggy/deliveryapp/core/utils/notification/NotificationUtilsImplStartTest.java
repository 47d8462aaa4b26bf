package in.swiggy.deliveryapp.core.utils.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import in.swiggy.deliveryapp.core.configs.ConfigStore;
import in.swiggy.deliveryapp.core.services.fcm.SwiggyFCMService;
import in.swiggy.deliveryapp.testing.AppStart;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The started app's notification service: its channels, and a push shown with the title the formatters gave it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationUtilsImplStartTest {

    @Test
    public void aGeneralPushIsShownOnTheGeneralChannelWithTheDefaultTitle() throws Exception {
        AppStart.until(() -> AppStart.app().applicationInitializer.needsMigration() ? null : true);
        AppStart.onJsThread(() -> ((ConfigStore) AppStart.app().applicationInitializer.getDeProfileManager())
                .setConfig(new JSONObject().put("id", "de-1")));
        NotificationManager manager = (NotificationManager) AppStart.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("taskCommunication4661").getImportance());
        assertNotNull(manager.getNotificationChannel("deChat4661"));

        Bundle push = new Bundle();
        push.putString("google.message_id", "m-2");
        push.putString("deepLinkUrl", "GENERAL_MESSAGE");
        push.putString("message", "Collect your new kit");
        push.putString("show_notification", "true");
        Robolectric.buildService(SwiggyFCMService.class).create().get().onMessageReceived(new RemoteMessage(push));

        Notification shown = AppStart.until(() -> shadowOf(manager).getNotification(835));
        assertEquals("general", shown.getChannelId());
        assertEquals("Message", shadowOf(shown).getContentTitle().toString());
        assertEquals("Collect your new kit", shadowOf(shown).getContentText().toString());
    }
}
