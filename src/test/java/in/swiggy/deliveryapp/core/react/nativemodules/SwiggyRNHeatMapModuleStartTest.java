/*
 * The backend URL property is set in BeforeClass, before any test starts the app, and each module
 * call gets its own queued zone-guide response.
 */
package in.swiggy.deliveryapp.core.react.nativemodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.ReadableMap;
import in.swiggy.deliveryapp.testing.AppStart;
import in.swiggy.deliveryapp.testing.JsBridge;
import in.swiggy.deliveryapp.testing.RecordingPromise;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * JS asks the started app's heat map module for the zone guide of its rider, from the server that
 * `deliveryapp.backend_url` names: the heat map call resolves, and the zone guide's home card
 * reaches JS as a HeatMapUpdates event.
 */
@RunWith(RobolectricTestRunner.class)
public class SwiggyRNHeatMapModuleStartTest {
  private static final MockWebServer server = new MockWebServer();

  @BeforeClass
  public static void pointBackendAtThisMachine() throws Exception {
    server.start();
    System.setProperty("deliveryapp.backend_url", server.url("/").toString());
  }

  @AfterClass
  public static void stopServer() throws Exception {
    // System properties are JVM-wide, so the property is cleared before the server shuts down.
    System.clearProperty("deliveryapp.backend_url");
    server.shutdown();
  }

  private static MockResponse zoneGuide() {
    // Each call builds a fresh body whose expireTimestamp is ten minutes past the current clock,
    // so it lies in the future when read. The single cluster's one outlet carries the name that
    // the event check expects.
    return new MockResponse().setBody("{\"statusCode\":0,\"data\":{\"zones\":[{}],\"heatmaps\":{\"uid\":\"h\","
        + "\"expireTimestamp\":" + (System.currentTimeMillis() + 600_000) + ",\"clusters\":[{\"id\":\"c1\",\"rank\":1,"
        + "\"predictions\":{\"deficit\":2.3},\"outlets\":[{\"id\":\"o1\",\"name\":\"Dosa Hut\",\"distance\":1.26,"
        + "\"zoneId\":4,\"type\":\"R\",\"orderDuration\":30,\"orders\":2.2}]}]},\"popularOutlets\":[]}}");
  }

  @Test
  public void zoneGuideComesFromTheBackendAndItsCardReachesJs() throws Exception {
    JsBridge js = JsBridge.attach();
    SwiggyRNHeatMapModule module = AppStart.module(SwiggyRNHeatMapModule.class);

    server.enqueue(zoneGuide());
    RecordingPromise heatMap = new RecordingPromise();
    module.getHeatMapData("de-7", heatMap);
    // The condition yields null until the promise settles either way, and the failure message
    // shows the error if the promise was rejected.
    AppStart.until(() -> heatMap.resolved || heatMap.rejected ? true : null);
    assertTrue(String.valueOf(heatMap.error), heatMap.resolved);
    RecordedRequest request = server.takeRequest();
    // The request path carries the rider id given to getHeatMapData as the deId query parameter.
    assertEquals("/api/v1/zone_guide?deId=de-7", request.getPath());

    // A second response is queued because getZoneGuideData makes its own request to the server.
    server.enqueue(zoneGuide());
    module.getZoneGuideData("de-7");
    ReadableMap event = ((ReadableMap) js.await("HeatMapUpdates")).getMap("event");
    assertEquals("heatmap_home_card", event.getString("eventType"));
    assertEquals("Dosa Hut", event.getMap("data").getString("restaurantName"));
  }
}
