/*
 * Gets LocationModule as the started app's React packages register it and uses its geometry calls
 * together. A square built around one point becomes the region for the point-in-region checks. Two
 * distance checks test one pair of points inside a threshold and one pair outside it. A navigation
 * link must start an activity whose data is that link.
 */
package in.swiggy.deliveryapp.react.module.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import in.swiggy.deliveryapp.testing.AppStart;
import in.swiggy.deliveryapp.testing.RecordingPromise;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app package's location module as JS calls it in the started app: geometry answers for a
 * delivery zone, and a navigation link opens Google Maps.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationModuleStartTest {

  /**
   * Builds the latitude/longitude map shape that JS passes in.
   */
  private static JavaOnlyMap at(double lat, double lng) {
    return JavaOnlyMap.of("latitude", lat, "longitude", lng);
  }

  @Test
  public void zoneGeometryAnswersAndNavigationOpensMaps() {
    LocationModule module = AppStart.module(LocationModule.class);

    RecordingPromise square = new RecordingPromise();
    module.getSquareBoundsForLocation(at(12.97, 77.59), 100, square);
    // Waits for the square's promise to resolve; the later promises are read without waiting, so
    // the test expects them to resolve within the call.
    AppStart.until(() -> square.resolved ? true : null);
    ReadableArray corners = ((ReadableMap) square.value).getArray("polygon");
    assertEquals(4, corners.size());
    JavaOnlyArray zone = new JavaOnlyArray();
    // The corner maps are copied into a JavaOnlyArray so they can be passed back as the region
    // argument.
    for (int i = 0; i < corners.size(); i++) {
      zone.pushMap(corners.getMap(i));
    }

    RecordingPromise inside = new RecordingPromise();
    module.isLocationInsideRegion(at(12.97, 77.59), zone, inside);
    RecordingPromise outside = new RecordingPromise();
    // 0.01° further north, about 1.1 km, which is far outside a 100-sized square around the first
    // point.
    module.isLocationInsideRegion(at(12.98, 77.59), zone, outside);
    assertEquals(true, inside.value);
    assertEquals(false, outside.value);

    RecordingPromise near = new RecordingPromise();
    // 0.0005° of latitude apart, about 56 m, so expected near under a threshold of 100.
    module.isLocationNear(at(12.97, 77.59), at(12.9705, 77.59), 100, near);
    RecordingPromise far = new RecordingPromise();
    // 0.01° apart, about 1.1 km, so expected not near.
    module.isLocationNear(at(12.97, 77.59), at(12.98, 77.59), 100, far);
    assertEquals(true, near.value);
    assertEquals(false, far.value);

    // Drops activities the start already launched, so the next one read is the one from the Maps
    // call.
    shadowOf(AppStart.app()).clearNextStartedActivities();
    RecordingPromise opened = new RecordingPromise();
    module.navigateToGoogleMaps("google.navigation:q=12.97,77.59", opened);
    Intent maps = shadowOf(AppStart.app()).getNextStartedActivity();
    assertEquals("google.navigation:q=12.97,77.59", maps.getDataString());
    assertTrue((Boolean) opened.value);
  }
}
