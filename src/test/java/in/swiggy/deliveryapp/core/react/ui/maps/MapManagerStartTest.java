package in.swiggy.deliveryapp.core.react.ui.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.google.android.gms.maps.MapView;
import in.swiggy.deliveryapp.core.ViewIds;
import in.swiggy.deliveryapp.testing.AppStart;
import in.swiggy.deliveryapp.testing.JsBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The delivery map as JS places it in the started app: the view holds a Google MapView and takes
 * its props (markers, geofence, re-centre margin). Google's map renderer does not run on a JVM, so
 * no map becomes ready here.
 */
@RunWith(RobolectricTestRunner.class)
public class MapManagerStartTest {

  @Test
  public void mapViewTakesItsPropsFromJs() {
    JsBridge js = JsBridge.attach();
    MapManager manager = AppStart.viewManager(MapManager.class);
    JavaOnlyMap props = JavaOnlyMap.of(
        "topMargin", 48,
        "markers", JavaOnlyArray.of(JavaOnlyMap.of("coordinate", JavaOnlyMap.of("latitude", 12.97, "longitude", 77.59),
            "title", "o-1")),
        "geofenceBoundary", JavaOnlyMap.of("radius", 100, "point", JavaOnlyMap.of("lat", 12.97, "lng", 77.59)),
        "showDELocation", true,
        "taskId", "t-1");
    ReactMapView map = (ReactMapView) manager.createView(3, new ThemedReactContext(js.context(), js.context()),
        new ReactStylesDiffMap(props), null, null);

    assertEquals("SwiggyMapView", manager.getName());
    assertTrue(map.findViewById(ViewIds.mapView) instanceof MapView);
    ViewGroup.MarginLayoutParams margin =
        (ViewGroup.MarginLayoutParams) map.findViewById(ViewIds.focus_map_container).getLayoutParams();
    assertEquals(48, margin.topMargin);
    map.findViewById(ViewIds.focus_map_layout).performClick();
    manager.onDropViewInstance(map);
  }
}
