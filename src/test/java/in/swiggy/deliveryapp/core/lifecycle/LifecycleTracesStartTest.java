package in.swiggy.deliveryapp.core.lifecycle;

import android.os.Bundle;
import com.google.firebase.analytics.FirebaseAnalytics;
import in.swiggy.deliveryapp.activity.MainActivity;
import in.swiggy.deliveryapp.codescanner.BarcodeScannerSetup;
import in.swiggy.deliveryapp.core.services.DeliveryForegroundService;
import in.swiggy.deliveryapp.testing.AppStart;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The started app traces lifecycles to its analytics: the process coming to the foreground (the
 * observer the start registers) and the foreground service's creation (the observer the service
 * adds); and the ML Kit barcode client that the start warms up can be built in the started app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LifecycleTracesStartTest.RecordingAnalytics.class,
    instrumentedPackages = "com.google.firebase.analytics")
public class LifecycleTracesStartTest {

  /** What the app's analytics hands to Firebase Analytics. */
  @Implements(FirebaseAnalytics.class)
  public static class RecordingAnalytics {
    static final List<Bundle> events = new CopyOnWriteArrayList<>();

    @Implementation
    public void logEvent(String name, Bundle params) {
      events.add(params);
    }
  }

  private static Bundle trace(String component, String event) {
    return AppStart.until(() -> RecordingAnalytics.events.stream()
        .filter(b -> "lifecycle_changed".equals(b.getString("sn")) && component.equals(b.getString("on"))
            && event.equals(b.getString("ov")))
        .findFirst().orElse(null));
  }

  @Test
  public void processAndServiceLifecyclesAreTracedAndTheScannerIsReady() {
    AppStart.app();
    Robolectric.buildActivity(MainActivity.class).setup();
    trace("App", "ON_START");

    Robolectric.buildService(DeliveryForegroundService.class).create();
    trace("foregroundService", "ON_CREATE");

    BarcodeScannerSetup.Companion.initBarcodeScanner();
  }
}
