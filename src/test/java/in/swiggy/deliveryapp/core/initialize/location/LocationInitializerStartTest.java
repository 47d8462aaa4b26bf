package in.swiggy.deliveryapp.core.initialize.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import in.swiggy.deliveryapp.react.module.location.LocationModule;
import in.swiggy.deliveryapp.testing.AppStart;
import in.swiggy.deliveryapp.testing.RecordingPromise;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start's location initializer hands its directions to the app package's location module: a
 * JS route request is answered from the backend that `deliveryapp.backend_url` names, and a later
 * one on the same route from the directions cache.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationInitializerStartTest {
  private static final MockWebServer server = new MockWebServer();
  private static final AtomicInteger fetches = new AtomicInteger();

  @BeforeClass
  public static void pointBackendAtThisMachine() throws Exception {
    String polyline = PolyUtil.encode(Arrays.asList(new LatLng(12.9700, 77.5900), new LatLng(12.9720, 77.5900)));
    server.setDispatcher(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        if (!"/directions".equals(request.getPath())) {
          return new MockResponse().setResponseCode(404);
        }
        fetches.incrementAndGet();
        return new MockResponse().setBody("{\"routes\":[{\"routeId\":\"r1\",\"overview_polyline\":{\"points\":\""
            + polyline + "\"}}]}");
      }
    });
    server.start();
    System.setProperty("deliveryapp.backend_url", server.url("/").toString());
  }

  @AfterClass
  public static void stopServer() throws Exception {
    System.clearProperty("deliveryapp.backend_url");
    server.shutdown();
  }

  @Test
  public void jsRouteComesFromTheStartsDirections() {
    // The start sequence (its auth SDK, whose interceptor the network client holds) has run.
    AppStart.started();
    LocationModule module = AppStart.module(LocationModule.class);
    JavaOnlyMap request = JavaOnlyMap.of("id", "task-1", "componentName", "map", "snapLimit", 50.0,
        "source", JavaOnlyMap.of("latitude", 12.9700, "longitude", 77.5900),
        "destination", JavaOnlyMap.of("latitude", 12.9720, "longitude", 77.5900));

    RecordingPromise route = new RecordingPromise();
    module.getRoute(request, route);
    AppStart.until(() -> route.resolved || route.rejected ? true : null);

    assertTrue(String.valueOf(route.error), route.resolved);
    ReadableMap result = (ReadableMap) route.value;
    assertTrue(result.getArray("route").size() > 1);
    assertTrue(result.getDouble("distanceInMeters") > 200);

    // A second request on the route, further along it, is answered from the start's cache: the
    // points still ahead, in travel order.
    request.putMap("source", JavaOnlyMap.of("latitude", 12.9710, "longitude", 77.5900));
    RecordingPromise cached = new RecordingPromise();
    module.getRoute(request, cached);
    AppStart.until(() -> cached.resolved || cached.rejected ? true : null);
    assertEquals(1, fetches.get());
    List<Object> fetched = result.getArray("route").toArrayList();
    List<Object> ahead = ((ReadableMap) cached.value).getArray("route").toArrayList();
    assertTrue(ahead.size() > 1 && ahead.size() < fetched.size());
    assertEquals(fetched.subList(fetched.size() - ahead.size(), fetched.size()), ahead);
  }
}
