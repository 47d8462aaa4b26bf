/*
 * Fetches a zone guide from a MockWebServer through the real delivery service and heat map data
 * sources, then checks the summary map HeatmapSummaryMapper builds from it. setUp points the
 * backend URL property at the server before building the service, and each test queues responses
 * that fetchHeatMaps consumes in order. The summary comes from the top-ranked cluster's outlet
 * while the heat map is unexpired; otherwise it comes from popular outlets, or is null when there
 * are none.
 */
package in.swiggy.deliveryapp.core.heatmapv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.google.gson.Gson;

import in.swiggy.deliveryapp.commons.utils.AppEnvironment;
import in.swiggy.deliveryapp.core.data.repository.CachedHeatMapDataSource;
import in.swiggy.deliveryapp.core.data.repository.NetworkHeatMapDataSource;
import in.swiggy.deliveryapp.core.heatmapv2.data.HeatmapRemoteDataSource;
import in.swiggy.deliveryapp.core.heatmapv2.data.HeatmapSummaryMapper;
import in.swiggy.deliveryapp.network.IDeliveryService;
import in.swiggy.deliveryapp.network.api.request.GetHeatMapsRequest;
import in.swiggy.deliveryapp.network.dagger.NetworkDaggerModule;

import java.util.Map;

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

/** The zone guide fetched from the backend on this machine and summarised for the heat map card. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HeatmapSummaryTest {
    private final MockWebServer server = new MockWebServer();
    private HeatmapRemoteDataSource source;

    @Before
    public void setUp() throws Exception {
        server.start();
        // Set before providesDeliveryService runs, so the service is built against the local
        // server.
        System.setProperty("deliveryapp.backend_url", server.url("/").toString());
        IDeliveryService service = new NetworkDaggerModule().providesDeliveryService(new Gson(), new OkHttpClient(),
                new AppEnvironment(RuntimeEnvironment.getApplication()));
        NetworkHeatMapDataSource network = new NetworkHeatMapDataSource(service);
        // The same network source fills both arguments of the cached source.
        source = new HeatmapRemoteDataSource(new CachedHeatMapDataSource(network, network));
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("deliveryapp.backend_url");
        server.shutdown();
    }

    /**
     * Builds a response with one empty zone, a heat map expiring at the given millisecond time,
     * and the given cluster and popular-outlet arrays; every OUTLET placeholder becomes the same
     * outlet JSON.
     */
    private static String zoneGuide(long expiry, String clusters, String popular) {
        // Distance 1.26 is expected back as 1.3 and orders 2.2 as 3, so distance is rounded to one
        // decimal and the order count up to a whole number.
        String outlet = "{\"id\":\"o1\",\"name\":\"Dosa Hut\",\"distance\":1.26,\"zoneId\":4,\"type\":\"R\",\"orderDuration\":30,\"orders\":2.2}";
        return "{\"statusCode\":0,\"data\":{\"zones\":[{}],\"heatmaps\":{\"uid\":\"h\",\"expireTimestamp\":" + expiry
                + ",\"clusters\":" + clusters.replace("OUTLET", outlet) + "},\"popularOutlets\":" + popular.replace("OUTLET", outlet) + "}}";
    }

    @Test
    public void topRankedClusterGivesTheSummary() {
        // Ten minutes ahead, so the heat map is still valid when summarised.
        long expiry = System.currentTimeMillis() + 600_000;
        // Cluster c2 has the larger deficit but rank 2; c1 with rank 1 is chosen, so the summary
        // names c1's outlet.
        server.enqueue(new MockResponse().setBody(zoneGuide(expiry,
                "[{\"id\":\"c2\",\"rank\":2,\"predictions\":{\"deficit\":9},\"outlets\":[]},"
                        + "{\"id\":\"c1\",\"rank\":1,\"predictions\":{\"deficit\":2.3},\"outlets\":[OUTLET]}]", "[]")));

        Map<String, Object> summary = HeatmapSummaryMapper.INSTANCE.buildSummary(
                source.fetchHeatMaps(new GetHeatMapsRequest("de-1")).blockingGet(), 0L);

        assertEquals("Heatmaps", summary.get("type"));
        assertEquals("Dosa Hut", summary.get("restaurantName"));
        assertEquals("1.3", summary.get("distance"));
        assertEquals("3", summary.get("orderCount"));
        // The expiry timestamp is passed through unchanged as a long.
        assertEquals(expiry, summary.get("expiryTime"));
    }

    @Test
    public void expiredHeatmapsFallBackToPopularOutletsOrNothing() {
        // Timestamp 1 is long past, so both heat maps count as expired; the first response has a
        // popular outlet, the second has none.
        server.enqueue(new MockResponse().setBody(zoneGuide(1L, "[]", "[OUTLET]")));
        server.enqueue(new MockResponse().setBody(zoneGuide(1L, "[]", "[]")));

        Map<String, Object> popular = HeatmapSummaryMapper.INSTANCE.buildSummary(
                source.fetchHeatMaps(new GetHeatMapsRequest("de-1")).blockingGet(), 60_000L);
        // With no valid heat map, the popular outlet gives the summary, typed Popular_restaurant.
        assertEquals("Popular_restaurant", popular.get("type"));
        assertEquals("3", popular.get("orderCount"));

        // The second response has neither clusters nor popular outlets, so no summary is built.
        assertNull(HeatmapSummaryMapper.INSTANCE.buildSummary(
                source.fetchHeatMaps(new GetHeatMapsRequest("de-1")).blockingGet(), 60_000L));
    }
}
