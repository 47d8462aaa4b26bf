/*
 * Runs the notification module from the started app against the sync service its Dagger component
 * provides, with JsBridge attached to capture events sent to JS. Notifications enter through
 * updateNotification and are read back through getNotifications, both on the JS thread via
 * AppStart.onJsThread, so writes and queries run in the order written. The second test adds id,
 * action and paged queries, removal by label, clear, and replacement of a stored row by one with
 * shouldUpdate set.
 */
package in.swiggy.deliveryapp.core.react.nativemodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import in.swiggy.deliveryapp.core.dagger.components.DaggerCoreComponent;
import in.swiggy.deliveryapp.core.data.entities.core.NotificationData;
import in.swiggy.deliveryapp.core.react.eventemitter.notificationcenter.NotificationUpdatesEmitter;
import in.swiggy.deliveryapp.testing.AppStart;
import in.swiggy.deliveryapp.testing.JsBridge;
import in.swiggy.deliveryapp.testing.RecordingPromise;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The notification centre as JS uses it in the started app: a notification the app stores is
 * announced to JS (NotificationUpdates), listed, and marked read.
 */
@RunWith(RobolectricTestRunner.class)
public class SwiggyRNNotificationModuleStartTest {

  @Test
  public void storedNotificationIsAnnouncedListedAndMarkedRead() throws Exception {
    SwiggyRNNotificationModule module = AppStart.module(SwiggyRNNotificationModule.class);
    // Attached before anything is stored so the NotificationUpdates event for the new notification
    // is captured.
    JsBridge js = JsBridge.attach();
    NotificationData data = new NotificationData();
    data.setNotificationId(5L);
    data.setTitle("Rain bonus");
    // Expiry is in seconds: now in seconds plus 3600, one hour ahead, so it lies in the future
    // when the listing runs.
    data.setTimeExpiry(System.currentTimeMillis() / 1000 + 3600);
    data.setShouldUpdate(false);

    // Reaches the service through the started app's Dagger component so the module reads the same
    // store it writes to.
    AppStart.onJsThread(() -> ((DaggerCoreComponent) AppStart.app().getDaggerComponent())
        .notificationSyncServiceProvider.get().updateNotification(data, null));
    ReadableMap update = (ReadableMap) js.await(NotificationUpdatesEmitter.eventName);
    assertEquals("UPDATE", update.getMap("event").getString("eventType"));

    RecordingPromise listed = new RecordingPromise();
    // A null query lists every stored row; here exactly one.
    AppStart.onJsThread(() -> module.getNotifications(null, listed));
    ReadableArray notifications = (ReadableArray) listed.value;
    assertEquals(1, notifications.size());
    assertEquals("Rain bonus", notifications.getMap(0).getString("title"));
    assertFalse(notifications.getMap(0).getBoolean("isRead"));

    // Ids cross the bridge as doubles, so 5.0 names the notification stored with id 5L.
    AppStart.onJsThread(() -> module.markNotificationAsRead(JavaOnlyArray.of(5.0)));
    RecordingPromise after = new RecordingPromise();
    AppStart.onJsThread(() -> module.getNotifications(null, after));
    assertTrue(((ReadableArray) after.value).getMap(0).getBoolean("isRead"));
  }

  /**
   * JS asks with numbers (doubles) and by type (action) and gets its rows; remove deletes the
   * rows of the label it names, clear all but the persistent message, which a newer one of its
   * type asking for an update replaces.
   */
  @Test
  public void numericQueriesReturnTheirRowsAndRemoveAndClearDeleteWhatTheyName() throws Exception {
    SwiggyRNNotificationModule module = AppStart.module(SwiggyRNNotificationModule.class);
    JsBridge.attach();
    // Each row is a label and a deep-link type; the loop gives them ids 1, 2 and 3 in order.
    String[][] rows = {{"PROMO", "GENERAL_MESSAGE"}, {"ORDERS", "GENERAL_MESSAGE"}, {"ORDERS", "PERSISTENT_MESSAGE"}};
    for (int i = 0; i < rows.length; i++) {
      NotificationData data = new NotificationData();
      data.setNotificationId(i + 1L);
      data.setLabel(rows[i][0]);
      data.setDeepLinkUrl(rows[i][1]);
      AppStart.onJsThread(() -> ((DaggerCoreComponent) AppStart.app().getDaggerComponent())
          .notificationSyncServiceProvider.get().updateNotification(data, null));
    }

    // id 2.0 finds row 2; action PERSISTENT_MESSAGE matches row 3 by its deep-link URL; limit 1
    // with offset 1 skips row 1 and returns row 2, so rows come back in ascending id order here.
    assertEquals(2.0, rows(module, JavaOnlyMap.of("id", 2.0)).getMap(0).getDouble("id"), 0);
    assertEquals(3.0, rows(module, JavaOnlyMap.of("action", "PERSISTENT_MESSAGE")).getMap(0).getDouble("id"), 0);
    assertEquals(2.0, rows(module, JavaOnlyMap.of("limit", 1.0, "offset", 1.0)).getMap(0).getDouble("id"), 0);
    // Removing label PROMO deletes row 1, leaving rows 2 and 3.
    AppStart.onJsThread(() -> module.remove(JavaOnlyMap.of("label", "PROMO")));
    assertEquals(2, rows(module, null).size());
    AppStart.onJsThread(module::clear);
    ReadableArray left = rows(module, null);
    assertEquals(1, left.size());
    assertEquals("PERSISTENT_MESSAGE", left.getMap(0).getString("deepLinkUrl"));

    // A notification that asks for an update replaces the stored ones of its type.
    NotificationData replacing = new NotificationData();
    // Id 9 with shouldUpdate set takes the place of row 3 instead of joining it, so one row
    // remains and its id is 9.
    replacing.setNotificationId(9L);
    replacing.setDeepLinkUrl("PERSISTENT_MESSAGE");
    replacing.setShouldUpdate(true);
    AppStart.onJsThread(() -> ((DaggerCoreComponent) AppStart.app().getDaggerComponent())
        .notificationSyncServiceProvider.get().updateNotification(replacing, null));
    left = rows(module, null);
    assertEquals(1, left.size());
    assertEquals(9.0, left.getMap(0).getDouble("id"), 0);
  }

  /**
   * Reads promise.value right after onJsThread returns, so that call has to finish the query
   * before returning.
   */
  private static ReadableArray rows(SwiggyRNNotificationModule module, ReadableMap query) throws Exception {
    RecordingPromise promise = new RecordingPromise();
    AppStart.onJsThread(() -> module.getNotifications(query, promise));
    return (ReadableArray) promise.value;
  }
}
