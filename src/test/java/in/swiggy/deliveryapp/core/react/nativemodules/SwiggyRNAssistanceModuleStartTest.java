/*
 * Calls the started app's assistance native module on the JS thread, as JS would, and watches a
 * JsBridge for the notification-centre events that each store change sends. Saving takes a JSON
 * array of messages for two orders. The test waits for the UPDATE event before reading and for the
 * REMOVED event before reading again, so each read comes after the change it checks. Removing is
 * checked per order: o1 empties while o2 keeps its message.
 */
package in.swiggy.deliveryapp.core.react.nativemodules;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReadableMap;
import in.swiggy.deliveryapp.core.react.eventemitter.notificationcenter.NotificationUpdatesEmitter;
import in.swiggy.deliveryapp.testing.AppStart;
import in.swiggy.deliveryapp.testing.JsBridge;
import in.swiggy.deliveryapp.testing.RecordingPromise;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * JS keeps an order's assistance messages in the started app's store, reads them back and removes
 * them; each change of the store reaches JS through the app's one notification-centre emitter.
 */
@RunWith(RobolectricTestRunner.class)
public class SwiggyRNAssistanceModuleStartTest {

  /**
   * Polls until the latest event under the emitter's name carries the given eventType. Returning
   * null keeps AppStart.until waiting, and returning true ends the wait.
   */
  private static void awaitChange(JsBridge js, String type) {
    AppStart.until(() -> {
      // Only the latest event counts, so the earlier UPDATE cannot satisfy a later wait for
      // REMOVED.
      ReadableMap update = (ReadableMap) js.last(NotificationUpdatesEmitter.eventName);
      return update != null && type.equals(update.getMap("event").getString("eventType")) ? true : null;
    });
  }

  @Test
  public void savedMessagesAreReadBackPerOrderAndRemovedWithTheOrder() throws Exception {
    SwiggyRNAssistanceModule module = AppStart.module(SwiggyRNAssistanceModule.class);
    JsBridge js = JsBridge.attach();

    // There are three messages: ids 1 and 2 belong to order o1 and id 3 to o2.
    AppStart.onJsThread(() -> module.saveAssistance(
        "[{\"id\":1,\"isFromServer\":true,\"message\":\"Customer not reachable\",\"orderId\":\"o1\",\"status\":\"open\"},"
        + "{\"id\":2,\"isFromServer\":false,\"message\":\"Calling again\",\"orderId\":\"o1\",\"status\":\"open\"},"
        + "{\"id\":3,\"isFromServer\":true,\"message\":\"Other order\",\"orderId\":\"o2\",\"status\":\"open\"}]"));
    awaitChange(js, "UPDATE");
    RecordingPromise first = new RecordingPromise();
    AppStart.onJsThread(() -> module.getAssistance("o1", first));
    // The value is read straight after onJsThread returns, so the promise is expected to be
    // settled by then.
    JavaOnlyArray messages = (JavaOnlyArray) first.value;
    assertEquals(2, messages.size());
    // The messages come back in the order they were saved, so index 0 is id 1's text.
    assertEquals("Customer not reachable", messages.getMap(0).getString("message"));

    AppStart.onJsThread(() -> module.remove("o1"));
    awaitChange(js, "REMOVED");
    RecordingPromise afterRemove = new RecordingPromise();
    AppStart.onJsThread(() -> module.getAssistance("o1", afterRemove));
    // After removal, o1 reads back as an empty array rather than a rejection.
    assertEquals(0, ((JavaOnlyArray) afterRemove.value).size());
    RecordingPromise other = new RecordingPromise();
    AppStart.onJsThread(() -> module.getAssistance("o2", other));
    // Removing o1 leaves o2's single message in place.
    assertEquals(1, ((JavaOnlyArray) other.value).size());
  }
}
