/*
 * Replaces FirebaseAnalytics.logEvent with a Robolectric shadow that records each params bundle,
 * logs an event through the started app's analytics module, and waits for a bundle whose "et"
 * value is the event name. instrumentedPackages lets Robolectric shadow the Firebase class, which
 * it otherwise would not instrument.
 */
package in.swiggy.deliveryapp.core.react.nativemodules;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import com.facebook.react.bridge.JavaOnlyMap;
import com.google.firebase.analytics.FirebaseAnalytics;
import in.swiggy.deliveryapp.testing.AppStart;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** A JS event logged through the started app's analytics module reaches Firebase Analytics with its attributes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SwiggyReactNativeAnalyticsModuleStartTest.RecordingAnalytics.class,
    instrumentedPackages = "com.google.firebase.analytics")
public class SwiggyReactNativeAnalyticsModuleStartTest {

  /** What the app's analytics hands to Firebase Analytics. */
  @Implements(FirebaseAnalytics.class)
  public static class RecordingAnalytics {
    /**
     * Static and copy-on-write, so the shadow instance can add bundles that the test thread reads
     * while polling.
     */
    static final List<Bundle> events = new CopyOnWriteArrayList<>();

    @Implementation
    public void logEvent(String name, Bundle params) {
      events.add(params);
    }
  }

  @Test
  public void loggedEventReachesFirebaseAnalytics() {
    SwiggyReactNativeAnalyticsModule module = AppStart.module(SwiggyReactNativeAnalyticsModule.class);

    module.logEvent("order_picked", JavaOnlyMap.of("orderId", "9001"), "super_de_clevertap_events");

    // Matches on the "et" entry because only the params bundle is kept; the orderId attribute has
    // to arrive inside it unchanged.
    Bundle event = AppStart.until(() -> RecordingAnalytics.events.stream()
        .filter(b -> "order_picked".equals(b.getString("et"))).findFirst().orElse(null));
    assertEquals("9001", event.getString("orderId"));
  }
}
