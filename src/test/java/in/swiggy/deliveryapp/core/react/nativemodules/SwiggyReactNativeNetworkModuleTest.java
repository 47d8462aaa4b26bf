/*
 * Exercises the native module that carries JS network requests, with a MockWebServer started
 * before and shut down after each test receiving what the module sends. module() assembles it from
 * the real network client, a profile store and shared preferences on the Robolectric application,
 * plus Recorders objects for analytics, auth, localisation and remote config. One test checks that
 * path, query and headers arrive and that the resolved config takes its Authorization from the
 * auth module; the other checks that a sign-out path is turned away before any network call.
 */
package in.swiggy.deliveryapp.core.react.nativemodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import in.swiggy.deliveryapp.commons.utils.AppEnvironment;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.auth.AuthModule;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfigStore;
import in.swiggy.deliveryapp.network.dagger.NetworkDaggerModule;
import in.swiggy.deliveryapp.testing.Recorders;
import in.swiggy.deliveryapp.testing.RecordingPromise;
import in.swiggy.l10n.library.L10nAgent;
import java.util.ArrayList;
import java.util.Collections;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** JS sends backend requests through the native network client; sign-in paths must use the auth calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwiggyReactNativeNetworkModuleTest {
  /**
   * JUnit 4 makes a new test instance per test method, so each test gets its own server and
   * request count.
   */
  private final MockWebServer server = new MockWebServer();

  @org.junit.Before
  public void setUp() throws Exception {
    // Must run before server.url() is used, since the URL carries the port the server binds here.
    server.start();
  }

  @After
  public void tearDown() throws Exception {
    server.shutdown();
  }

  /**
   * Builds a fresh module on each call from the given application.
   */
  private SwiggyReactNativeNetworkModule module(Application app) {
    // The recorded AuthModule answers getAuthHeader with the value the first test later expects in
    // the resolved config.
    return new SwiggyReactNativeNetworkModule(new ReactApplicationContext(app),
        new NetworkDaggerModule().providesNetworkClient(new OkHttpClient(), new AppEnvironment(app)),
        new ProfileConfigStore(app.getSharedPreferences("profile", Context.MODE_PRIVATE), app.getSharedPreferences("persistent", Context.MODE_PRIVATE)),
        Recorders.recording(AnalyticsManager.class, new ArrayList<>()), app.getSharedPreferences("rn", Context.MODE_PRIVATE),
        Recorders.recording(AuthModule.class, new ArrayList<>(), Collections.singletonMap("getAuthHeader", "Basic bmV3")),
        Recorders.recording(L10nAgent.class, new ArrayList<>()), Recorders.recording(FirebaseRemoteConfigApi.class, new ArrayList<>()));
  }

  @Test
  public void requestReachesTheBackendAndTheConfigCarriesTheCurrentAuthHeader() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // The body carries its own Authorization value, different from the auth module's, so the later
    // assertion shows the module replaced it instead of passing it through.
    server.enqueue(new MockResponse().setBody("{\"data\":{\"Authorization\":\"Basic b2xk\",\"cityId\":4}}"));
    RecordingPromise promise = new RecordingPromise();

    // No body; the params map becomes the query string and the headers map goes out as request
    // headers.
    module(app).request("GET", server.url("/api/delivery_boy/get-config").toString(), null, JavaOnlyMap.of("v", "2"),
        JavaOnlyMap.of("X-App", "rn"), promise);

    // The request settles on another thread, so this polls in 50 ms steps, at most 100 times (5
    // s), until the promise resolves or rejects.
    for (int i = 0; i < 100 && !promise.resolved && !promise.rejected; i++) Thread.sleep(50);
    RecordedRequest sent = server.takeRequest();
    // JavaOnlyMap.of("v", "2") is appended to the path as ?v=2.
    assertEquals("/api/delivery_boy/get-config?v=2", sent.getPath());
    assertEquals("rn", sent.getHeader("X-App"));
    // The resolved value is the JSON body as a ReadableMap, so the nested data object comes back
    // as a map.
    ReadableMap data = ((ReadableMap) promise.value).getMap("data");
    assertEquals("Basic bmV3", data.getString("Authorization"));
    // cityId keeps its number type through the conversion.
    assertEquals(4, data.getInt("cityId"));
  }

  @Test
  public void signInPathsAreRefusedOnTheGenericRequest() {
    RecordingPromise promise = new RecordingPromise();
    // The rejection is asserted right after the call with no waiting, so it happens on the calling
    // thread; the path is relative and never aimed at the server.
    module(RuntimeEnvironment.getApplication()).request("POST", "/v1/accounts/signOut", null, null, null, promise);
    assertTrue(promise.rejected);
    // Zero requests shows nothing left the module.
    assertEquals(0, server.getRequestCount());
  }
}
