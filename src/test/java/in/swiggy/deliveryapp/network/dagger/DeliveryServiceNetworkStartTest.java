/*
 * Sends real HTTP calls through the app's backend service interface, as Backend.deliveryService
 * builds it against a MockWebServer on this machine. Each test queues canned responses, makes one
 * call and blocks on its result, then checks one of four things: the request path, the parsed
 * body, how an error body becomes a NetworkFailureException, or how many requests reached the
 * server. The request count is how the tests tell which calls are retried: task fetches are
 * retried after server errors, an unauthorised reply is not, and a trips fetch is not.
 */
package in.swiggy.deliveryapp.network.dagger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import in.swiggy.deliveryapp.network.IDeliveryService;
import in.swiggy.deliveryapp.network.api.response.ApiResponse;
import in.swiggy.deliveryapp.network.api.response.GetTripsApiResponseData;
import in.swiggy.deliveryapp.network.api.response.TripData;
import in.swiggy.deliveryapp.network.exceptions.NetworkFailureException;
import in.swiggy.deliveryapp.testing.Backend;

import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;

/** The backend API as the app's graph builds it, against a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryServiceNetworkStartTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server and request
     * count.
     */
    private final MockWebServer server = new MockWebServer();
    private IDeliveryService service;

    @Before
    public void setUp() throws Exception {
        // The server is started here, before the service is built from it.
        server.start();
        service = Backend.deliveryService(server);
    }

    @After
    public void tearDown() throws Exception {
        // Keeps the backend URL property from carrying into later tests in the same JVM; with it
        // unset, the app-start shadow points the backend at a closed local port again.
        System.clearProperty("deliveryapp.backend_url");
        server.shutdown();
    }

    @Test
    public void fetchesAssignedTripsWithTheirTasks() throws Exception {
        // A success envelope with statusCode 0, holding one trip (id 7) with one task (id 11); the
        // task's "cod" key is not a named field.
        server.enqueue(new MockResponse().setBody("{\"statusCode\":0,\"statusMessage\":\"ok\",\"data\":{"
                + "\"lastUpdatedTimeMillis\":99,\"trips\":[{\"id\":7,\"status\":\"ACTIVE\",\"active\":true,"
                + "\"tasks\":[{\"id\":11,\"type\":\"PICKUP\",\"status\":\"CREATED\",\"jobLegId\":3,\"updatedAt\":5,\"cod\":40}]}]}}"));

        // The argument 5 is expected to appear as the last_updated_time query parameter.
        Response<ApiResponse<GetTripsApiResponseData>> response = service.getTrips(5L).blockingGet();

        RecordedRequest request = server.takeRequest();
        assertEquals("/api/v1/trip/assigned?last_updated_time=5", request.getPath());
        GetTripsApiResponseData data = response.body().getData();
        assertEquals(99L, data.getLastUpdatedTimeMillis());
        TripData trip = data.getTrips().get(0);
        assertEquals(7L, trip.getTripId());
        assertEquals(11L, trip.getTasks().get(0).getTaskId());
        assertEquals(3L, trip.getTasks().get(0).getJobLegId());
        // A key the task type does not name is expected in its extra-fields map, compared here as
        // text.
        assertEquals("40", trip.getTasks().get(0).getExtraFields().get("cod").toString());
    }

    @Test
    public void retriesTaskFetchesUntilOneSucceeds() throws Exception {
        // Two server errors come before the success body, so the call only succeeds if it is
        // retried twice.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(503));
        server.enqueue(new MockResponse().setBody("{\"statusCode\":0,\"data\":[]}"));

        assertTrue(service.getTasks(Collections.emptyMap(), java.util.Arrays.asList(1L, 2L)).blockingGet().isSuccessful());
        // Three requests show that both failures were retried.
        assertEquals(3, server.getRequestCount());
    }

    @Test
    public void mapsAnErrorBodyAndDoesNotRetryUnauthorised() {
        // The error body's statusCode here is a string, unlike the numeric 0 of a success body.
        server.enqueue(new MockResponse().setResponseCode(401)
                .setBody("{\"statusCode\":\"E401\",\"statusMessage\":\"session expired\"}"));

        Throwable error = null;
        try {
            service.getTasks(Collections.emptyMap(), Collections.singletonList(1L)).blockingGet();
        } catch (RuntimeException e) {
            // blockingGet throws a checked error wrapped in a RuntimeException, so the test
            // expects the mapped failure as its cause.
            error = e.getCause();
        }
        // If nothing was thrown, error stays null and the first assertion fails on a null failure.
        NetworkFailureException failure = (NetworkFailureException) error;
        assertEquals(401, failure.getHttpStatusCode());
        assertEquals("session expired", failure.getFailureMessage());
        assertEquals("E401", failure.getStatusCode());
        // One request shows the 401 was not retried.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void doesNotRetryCallsOutsideJobLegsAndTasks() {
        server.enqueue(new MockResponse().setResponseCode(500));
        // The success body is queued so a retry would succeed; the count below shows none
        // happened.
        server.enqueue(new MockResponse().setBody("{\"statusCode\":0}"));

        assertFalse(isSuccess(() -> service.getTrips(0L).blockingGet()));
        assertEquals(1, server.getRequestCount());
    }

    /**
     * Any exception, including RxJava's wrapper, counts as failure; only a normal return is
     * success.
     */
    private static boolean isSuccess(java.util.concurrent.Callable<?> call) {
        try {
            call.call();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
