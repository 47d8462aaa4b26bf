/*
 * Drives three emitters into a RecordingReactInstanceWrapper, which keeps each event name in names
 * and its payload in payloads at the same index. Every payload wraps the message in an event map
 * holding eventType and data. The event name differs: HeatMapUpdates and dbUpdates are fixed
 * names, while the plain EventEmitter uses the message type.
 */
package in.swiggy.deliveryapp.core.react.eventemitter;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.ReadableMap;
import com.google.gson.Gson;
import in.swiggy.deliveryapp.core.data.storage.updates.SequencedEvent;
import in.swiggy.deliveryapp.core.data.storage.updates.UpdateType;
import in.swiggy.deliveryapp.core.react.dbUpdates.DbUpdatesEmitter;
import in.swiggy.deliveryapp.core.react.eventemitter.heatmap.HeatMapUpdatesEmitter;
import in.swiggy.deliveryapp.testing.RecordingReactInstanceWrapper;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventEmitterTest {

  @Test
  public void namedEmitterSendsEveryMessageUnderItsNameAndPlainOneUnderTheMessageType() {
    RecordingReactInstanceWrapper js = new RecordingReactInstanceWrapper();
    // Both emitters write to one wrapper, so index 0 is the heat-map event and index 1 the plain
    // one. The integer zoneId survives conversion and is read back with getInt.
    new HeatMapUpdatesEmitter(js, new Gson()).onEvent(new EventMessage<>("zoneRefreshed", Collections.singletonMap("zoneId", 7)));
    new EventEmitter(js, new Gson()).onEvent(new EventMessage<>("chatOpened", "c1"));

    assertEquals("HeatMapUpdates", js.names.get(0));
    ReadableMap event = js.payloads.get(0).getMap("event");
    assertEquals("zoneRefreshed", event.getString("eventType"));
    assertEquals(7, event.getMap("data").getInt("zoneId"));
    assertEquals("chatOpened", js.names.get(1));
    assertEquals("c1", js.payloads.get(1).getMap("event").getString("data"));
  }

  @Test
  public void dbUpdatesReachJsAsDbUpdatesEvents() {
    RecordingReactInstanceWrapper js = new RecordingReactInstanceWrapper();
    // The SequencedEvent's UpdateType becomes the eventType string, and its map becomes data.
    new DbUpdatesEmitter(js, new Gson()).onDbUpdate(new SequencedEvent<>(UpdateType.UPDATE, Collections.singletonMap("taskId", 42)));

    assertEquals("dbUpdates", js.names.get(0));
    ReadableMap event = js.payloads.get(0).getMap("event");
    assertEquals("UPDATE", event.getString("eventType"));
    assertEquals(42, event.getMap("data").getInt("taskId"));
  }
}
