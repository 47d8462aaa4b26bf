/*
 * Wires the heat map module by hand. The delivery service comes from NetworkDaggerModule over a
 * plain OkHttpClient, network data sits behind CachedHeatMapDataSource and
 * HeatmapRemoteDataSource, and HeatMapUpdatesEmitter writes into a RecordingReactInstanceWrapper
 * that the test reads. Each test queues one MockWebServer answer, makes one module call, and
 * checks either the recorded event or the promise with no waiting.
 */
package in.swiggy.deliveryapp.core.react.nativemodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.Gson;
import in.swiggy.deliveryapp.commons.utils.AppEnvironment;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.data.repository.CachedHeatMapDataSource;
import in.swiggy.deliveryapp.core.data.repository.NetworkHeatMapDataSource;
import in.swiggy.deliveryapp.core.heatmapv2.data.HeatmapRemoteDataSource;
import in.swiggy.deliveryapp.core.react.eventemitter.heatmap.HeatMapUpdatesEmitter;
import in.swiggy.deliveryapp.network.IDeliveryService;
import in.swiggy.deliveryapp.network.dagger.NetworkDaggerModule;
import in.swiggy.deliveryapp.testing.Recorders;
import in.swiggy.deliveryapp.testing.RecordingPromise;
import in.swiggy.deliveryapp.testing.RecordingReactInstanceWrapper;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** JS asks for the zone guide: the summary card goes out as an event, a bad answer rejects the heat map call. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwiggyRNHeatMapModuleTest {
  private final MockWebServer server = new MockWebServer();
  private final RecordingReactInstanceWrapper js = new RecordingReactInstanceWrapper();
  private SwiggyRNHeatMapModule module;

  @Before
  public void setUp() throws Exception {
    // Replacing the io scheduler with trampoline runs io-scheduled work on the calling thread, so
    // results exist when the module call returns.
    RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    server.start();
    // The property is set before the delivery service is built below, and it names this test's
    // server.
    System.setProperty("deliveryapp.backend_url", server.url("/").toString());
    Application app = RuntimeEnvironment.getApplication();
    IDeliveryService service = new NetworkDaggerModule().providesDeliveryService(new Gson(), new OkHttpClient(), new AppEnvironment(app));
    NetworkHeatMapDataSource network = new NetworkHeatMapDataSource(service);
    module = new SwiggyRNHeatMapModule(new ReactApplicationContext(app),
        new HeatmapRemoteDataSource(new CachedHeatMapDataSource(network, network)), Recorders.trampoline(),
        new HeatMapUpdatesEmitter(js, new Gson()), Recorders.recording(FirebaseRemoteConfigApi.class, new ArrayList<>()));
  }

  @After
  public void tearDown() throws Exception {
    // Both the scheduler hook and the system property outlive a test within the same JVM, so both
    // are undone after each test.
    RxJavaPlugins.reset();
    System.clearProperty("deliveryapp.backend_url");
    server.shutdown();
  }

  @Test
  public void zoneGuideSummaryReachesJsAsAHomeCardEvent() {
    String outlet = "{\"id\":\"o1\",\"name\":\"Dosa Hut\",\"distance\":1.26,\"zoneId\":4,\"type\":\"R\",\"orderDuration\":30,\"orders\":2.2}";
    // expireTimestamp is the current time plus 600000 ms, ten minutes ahead.
    server.enqueue(new MockResponse().setBody("{\"statusCode\":0,\"data\":{\"zones\":[{}],\"heatmaps\":{\"uid\":\"h\",\"expireTimestamp\":"
        + (System.currentTimeMillis() + 600_000) + ",\"clusters\":[{\"id\":\"c1\",\"rank\":1,\"predictions\":{\"deficit\":2.3},\"outlets\":["
        + outlet + "]}]},\"popularOutlets\":[]}}"));

    module.getZoneGuideData("de-1");

    // The first recorded emit is named HeatMapUpdates; the event map in its payload holds the card
    // type and the outlet name taken from the response.
    assertEquals("HeatMapUpdates", js.names.get(0));
    ReadableMap event = js.payloads.get(0).getMap("event");
    assertEquals("heatmap_home_card", event.getString("eventType"));
    assertEquals("Dosa Hut", event.getMap("data").getString("restaurantName"));
  }

  @Test
  public void failedHeatMapAnswerRejectsThePromise() {
    // A 500 answer makes getHeatMapData reject its promise rather than resolve it.
    server.enqueue(new MockResponse().setResponseCode(500).setBody("{}"));
    RecordingPromise promise = new RecordingPromise();

    module.getHeatMapData("de-1", promise);

    assertTrue(promise.rejected);
  }
}
