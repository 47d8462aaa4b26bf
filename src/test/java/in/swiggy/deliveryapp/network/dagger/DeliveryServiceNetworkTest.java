package in.swiggy.deliveryapp.network.dagger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import in.swiggy.deliveryapp.commons.network.interceptors.GzipInterceptor;
import in.swiggy.deliveryapp.commons.network.sampler.NetworkSamplerImpl;
import in.swiggy.deliveryapp.commons.utils.AppEnvironment;
import in.swiggy.deliveryapp.network.IDeliveryService;
import in.swiggy.deliveryapp.network.api.adapters.ResponseTypeAdapterFactory;
import in.swiggy.deliveryapp.network.api.response.ApiResponse;
import in.swiggy.deliveryapp.network.api.response.GetTripsApiResponseData;
import in.swiggy.deliveryapp.network.api.response.TripData;
import in.swiggy.deliveryapp.network.exceptions.NetworkFailureException;

import java.util.ArrayList;
import java.util.Collections;

import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import retrofit2.Response;

/** The backend API as NetworkDaggerModule builds it, against a server on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeliveryServiceNetworkTest {
    private final MockWebServer server = new MockWebServer();
    private IDeliveryService service;

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty("deliveryapp.backend_url", server.url("/").toString());
        AppEnvironment environment = new AppEnvironment(RuntimeEnvironment.getApplication());
        NetworkDaggerModule module = new NetworkDaggerModule();
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new ResponseTypeAdapterFactory()).create();
        ArrayList<Interceptor> appInterceptors = new ArrayList<>(
                Collections.singletonList(module.providesNetworkFailureInterceptor(environment)));
        OkHttpClient client = module.providesOkHttpClient(new OkHttpClient(), new GzipInterceptor(), appInterceptors,
                module.providesNetworkSamplerInterceptor(new NetworkSamplerImpl(RuntimeEnvironment.getApplication(), environment)),
                call -> EventListener.NONE);
        service = module.providesDeliveryService(gson, client, environment);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("deliveryapp.backend_url");
        server.shutdown();
    }

    @Test
    public void fetchesAssignedTripsWithTheirTasks() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"statusCode\":0,\"statusMessage\":\"ok\",\"data\":{"
                + "\"lastUpdatedTimeMillis\":99,\"trips\":[{\"id\":7,\"status\":\"ACTIVE\",\"active\":true,"
                + "\"tasks\":[{\"id\":11,\"type\":\"PICKUP\",\"status\":\"CREATED\",\"jobLegId\":3,\"updatedAt\":5,\"cod\":40}]}]}}"));

        Response<ApiResponse<GetTripsApiResponseData>> response = service.getTrips(5L).blockingGet();

        RecordedRequest request = server.takeRequest();
        assertEquals("/api/v1/trip/assigned?last_updated_time=5", request.getPath());
        GetTripsApiResponseData data = response.body().getData();
        assertEquals(99L, data.getLastUpdatedTimeMillis());
        TripData trip = data.getTrips().get(0);
        assertEquals(7L, trip.getTripId());
        assertEquals(11L, trip.getTasks().get(0).getTaskId());
        assertEquals(3L, trip.getTasks().get(0).getJobLegId());
        assertEquals("40", trip.getTasks().get(0).getExtraFields().get("cod").toString());
    }

    @Test
    public void retriesTaskFetchesUntilOneSucceeds() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(503));
        server.enqueue(new MockResponse().setBody("{\"statusCode\":0,\"data\":[]}"));

        assertTrue(service.getTasks(Collections.emptyMap(), java.util.Arrays.asList(1L, 2L)).blockingGet().isSuccessful());
        assertEquals(3, server.getRequestCount());
    }

    @Test
    public void mapsAnErrorBodyAndDoesNotRetryUnauthorised() {
        server.enqueue(new MockResponse().setResponseCode(401)
                .setBody("{\"statusCode\":\"E401\",\"statusMessage\":\"session expired\"}"));

        Throwable error = null;
        try {
            service.getTasks(Collections.emptyMap(), Collections.singletonList(1L)).blockingGet();
        } catch (RuntimeException e) {
            error = e.getCause();
        }
        NetworkFailureException failure = (NetworkFailureException) error;
        assertEquals(401, failure.getHttpStatusCode());
        assertEquals("session expired", failure.getFailureMessage());
        assertEquals("E401", failure.getStatusCode());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void doesNotRetryCallsOutsideJobLegsAndTasks() {
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("{\"statusCode\":0}"));

        assertFalse(isSuccess(() -> service.getTrips(0L).blockingGet()));
        assertEquals(1, server.getRequestCount());
    }

    private static boolean isSuccess(java.util.concurrent.Callable<?> call) {
        try {
            call.call();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
