package in.swiggy.deliveryapp.core.services.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import com.facebook.react.bridge.ReadableMap;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import in.swiggy.deliveryapp.core.configs.ConfigStore;
import in.swiggy.deliveryapp.testing.AppStart;
import in.swiggy.deliveryapp.testing.JsBridge;
import java.util.Collections;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatPushStartTest {

  /**
   * With partner chat enabled in the remote config, a chat push reaching the FCM service goes to
   * the chat store, which tells JS of the message and of the unread count, and is shown on the chat
   * channel.
   */
  @Test
  public void enabledChatPushReachesJsThroughTheChatStore() throws Exception {
    FirebaseRemoteConfig.getInstance()
        .setDefaultsAsync(Collections.singletonMap("de_cx_enabled", (Object) true));
    AppStart.started();
    AppStart.onJsThread(() -> ((ConfigStore) AppStart.app().applicationInitializer.getDeProfileManager())
        .setConfig(new JSONObject().put("id", "de-1")));
    JsBridge js = JsBridge.attach();

    SwiggyFCMService fcm = Robolectric.buildService(SwiggyFCMService.class).create().get();
    // Firebase hands each message to the service on a worker thread of its own
    AppStart.onJsThread(() -> fcm.onMessageReceived(chat("m-2", "decx", "delivery", "conv-7")));

    // the message, then the unread count, both as chat updates
    AppStart.until(() -> Collections.frequency(js.names(), "ChatUpdates") >= 2 ? true : null);
    ReadableMap last = ((ReadableMap) js.last("ChatUpdates")).getMap("event");
    assertEquals("UNREAD_COUNT", last.getString("eventType"));
    assertEquals(2, Collections.frequency(js.names(), "ChatUpdates"));
    NotificationManager manager = (NotificationManager) AppStart.app().getSystemService(Context.NOTIFICATION_SERVICE);
    assertEquals("deChat4661", AppStart.until(() -> shadowOf(manager).getNotification(1329)).getChannelId());
  }

  private static RemoteMessage chat(String id, String type, String org, String conversation) throws Exception {
    Bundle push = new Bundle();
    push.putString("google.message_id", id);
    push.putString("conversationType", type);
    push.putString("orgId", org);
    push.putString("conversationId", conversation);
    push.putString("id", id);
    push.putString("title", "Support");
    push.putString("body", "Where are you?");
    push.putString("imageId", "");
    push.putString("sound", "default");
    push.putString("priority", "1");
    push.putString("pushFrom", "chat");
    push.putString("landingActivity", "chat");
    push.putString("avatarUrl", "");
    push.putString("messageCreatedAt", "2026-12-16T10:00:00Z");
    push.putString("metaInfo", new JSONObject().put("messageId", "x-" + id).toString());
    return new RemoteMessage(push);
  }
}
