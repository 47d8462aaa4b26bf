/*
 * Drives the directions repository end to end against a MockWebServer: the module wires the real
 * network service, operator and cache, a system property redirects the backend URL to the local
 * server, and analytics is a proxy that does nothing. The first request must reach the server and
 * come back as a route of many points; the second, from a position further along the same route,
 * must be answered without another request and return a shorter route.
 */
package in.swiggy.deliveryapp.core.directions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.gson.Gson;
import com.google.maps.android.PolyUtil;

import in.swiggy.deliveryapp.commons.utils.AppEnvironment;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigManager;
import in.swiggy.deliveryapp.core.directions.api.DirectionsApiProvider;
import in.swiggy.deliveryapp.core.directions.model.DirectionsResult;
import in.swiggy.deliveryapp.core.directions.model.DirectionsUseCaseParams;
import in.swiggy.deliveryapp.core.directions.module.DirectionsModule;
import in.swiggy.deliveryapp.network.dagger.NetworkDaggerModule;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Directions fetched once from the backend on this machine, then served from the cache while the rider stays on the route. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DirectionsRepositoryTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // Cleared so later tests do not build services against a server that has already shut
        // down.
        System.clearProperty("deliveryapp.backend_url");
        server.shutdown();
    }

    @Test
    public void secondRequestOnTheRouteIsAnsweredFromTheCache() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // Initialising the default FirebaseApp twice in one process throws, so it is only done
        // when no app exists yet.
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context, new FirebaseOptions.Builder()
                    .setApplicationId("1:1:android:1").setApiKey("k").setProjectId("p").build());
        }
        // Initialised before use because both the repository and the cache provider take it.
        FirebaseRemoteConfigManager remoteConfig = new FirebaseRemoteConfigManager();
        remoteConfig.initialize();
        // The encoded route runs due north about 220 m, 0.002 degrees of latitude, between the
        // origin and destination used below.
        String polyline = PolyUtil.encode(Arrays.asList(new LatLng(12.9700, 77.5900), new LatLng(12.9720, 77.5900)));
        // Only routeId and the overview polyline's points are supplied in the body.
        server.enqueue(new MockResponse().setBody("{\"routes\":[{\"routeId\":\"r1\",\"overview_polyline\":{\"points\":\"" + polyline + "\"}}]}"));
        server.start();
        // The app's environment is expected to read this property for its backend base URL, which
        // sends the network service to the local server.
        System.setProperty("deliveryapp.backend_url", server.url("/").toString());

        // Every AnalyticsManager method returns null through this proxy, so tracking calls have no
        // effect.
        AnalyticsManager analytics = (AnalyticsManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AnalyticsManager.class}, (proxy, method, args) -> null);
        DirectionsModule module = new DirectionsModule();
        DirectionsApiProvider api = new DirectionsApiProvider(new NetworkDaggerModule()
                .providesDeliveryService(new Gson(), new OkHttpClient(), new AppEnvironment(context)));
        DirectionsRepository repository = module.provideDirections(api, module.provideDirectionOperator(), analytics,
                remoteConfig, module.provideDirectionCache(remoteConfig));

        DirectionsUseCaseParams params = new DirectionsUseCaseParams("task-1", new LatLng(12.9700, 77.5900),
                new LatLng(12.9720, 77.5900), "map", Collections.emptyList(), 50L, null);
        DirectionsResult fetched = repository.getDirections(params).blockingGet();
        // More than 40 points are expected although the encoded polyline holds only two.
        assertTrue(fetched.getRoutes().get(0).size() > 40);
        // The first recorded request's JSON body must carry an origin field.
        assertTrue(server.takeRequest().getBody().readUtf8().contains("\"origin\""));

        // Half-way along the route, 0.001 degrees or about 110 m north of the start, with the same
        // task id and destination.
        DirectionsUseCaseParams moved = new DirectionsUseCaseParams("task-1", new LatLng(12.9710, 77.5900),
                new LatLng(12.9720, 77.5900), "map", Collections.emptyList(), 50L, null);
        DirectionsResult cached = repository.getDirections(moved).blockingGet();
        // Still one request: the second result came from the cache.
        assertEquals(1, server.getRequestCount());
        // Points already passed are dropped, so the cached route is shorter than the fetched one.
        assertTrue(cached.getRoutes().get(0).size() < fetched.getRoutes().get(0).size());
    }
}
