/*
 * Seeds the learning SDK's database through KnData with a nugget p1 under nuggets and a pin for it
 * under pinnedNuggets. The pin's key joins the nugget's organization to the signed-in user id.
 * listenToPinnedNuggets runs only after the seed and after JsBridge is attached, so the event it
 * sends can be caught. The pin has no name field, yet the event data carries the nugget's name, so
 * the module resolves the pin to its nugget.
 */
package in.swiggy.deliveryapp.core.react.eventemitter.knowNuggets;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.ReadableMap;
import com.google.firebase.database.DatabaseReference;
import com.renrirel.knownuggetssdk.testing.KnData;
import in.swiggy.deliveryapp.base.MainApplication;
import in.swiggy.deliveryapp.core.react.nativemodules.SwiggyRNKnowNuggetsModule;
import in.swiggy.deliveryapp.testing.AppStart;
import in.swiggy.deliveryapp.testing.JsBridge;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * JS listens for pinned nuggets through the started app's learning-SDK module: a nugget pinned for
 * the signed-in rider reaches JS as a PinnedNuggetUpdates event.
 */
@RunWith(RobolectricTestRunner.class)
public class KnowNuggetsEmitterStartTest {

  /**
   * Builds a map from alternating key and value arguments. Keys must be Strings or the cast throws
   * ClassCastException, and an odd count throws ArrayIndexOutOfBoundsException on the last key.
   */
  private static Map<String, Object> map(Object... pairs) {
    Map<String, Object> m = new HashMap<>();
    for (int i = 0; i < pairs.length; i += 2) {
      m.put((String) pairs[i], pairs[i + 1]);
    }
    return m;
  }

  @Test
  public void pinnedNuggetReachesJs() {
    MainApplication app = AppStart.app();
    JsBridge js = JsBridge.attach();
    KnData.started();
    KnData.signedIn(app, "u1");
    KnData.root(app).child("nuggets").child("p1").setValue(map("name", "Wear your helmet", "author", "a1",
        "createdAt", 1_700_000_000_000L, "organization", "org1", "type", "text-only"));
    // org1-u1 joins the nugget's organization org1 with the signed-in user u1; with a mismatched
    // key the pin would not belong to this rider.
    DatabaseReference pinned = KnData.feedRoot(app).child("pinnedNuggets").child("org1-u1");
    // The pin's own fields (createdAt 5, pinnedAt 10) differ from the nugget's, which shows that
    // the name checked below comes from the nugget record.
    pinned.child("p1").setValue(map("author", "a1", "createdAt", 5L, "pinnedAt", 10L, "classificationType", "nuggets"));

    AppStart.module(SwiggyRNKnowNuggetsModule.class).listenToPinnedNuggets();

    ReadableMap event = ((ReadableMap) js.await("PinnedNuggetUpdates")).getMap("event");
    assertEquals("PinnedNuggetUpdates", event.getString("eventType"));
    assertEquals("Wear your helmet", event.getMap("data").getString("name"));
  }
}
