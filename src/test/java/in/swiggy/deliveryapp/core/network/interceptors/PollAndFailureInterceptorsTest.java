/*
 * Checks two OkHttp application interceptors, each alone on a client talking to a MockWebServer.
 * The server hands out its queued responses in order, so each call consumes the next one. Shutting
 * the server down makes later calls fail with IOException, which exercises the failure path.
 * Recording fakes capture what each interceptor reports.
 */
package in.swiggy.deliveryapp.core.network.interceptors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import in.swiggy.deliveryapp.commons.utils.Either;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.trackers.idle.IdleTracker;
import in.swiggy.deliveryapp.testing.Recorders;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;

/** The idle tracker hears every trip poll, analytics every failed call. */
public class PollAndFailureInterceptorsTest {

    /**
     * try-with-resources closes each response so its connection is released. The IOException
     * expected after shutdown is swallowed so the test goes on to its asserts.
     */
    private static void call(OkHttpClient client, String url) {
        try (Response ignored = client.newCall(new Request.Builder().url(url).build()).execute()) {
        } catch (IOException expected) {
        }
    }

    /**
     * Only the two trip/assigned calls are reported, and task/bulk is not. The Either in args[1]
     * holds the Response on the left for the 500, and the IOException on the right for the call
     * made after shutdown.
     */
    @Test
    public void tripPollsReachTheIdleTrackerWithTheirResponseOrFailure() throws Exception {
        List<Recorders.Call> polls = new ArrayList<>();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new IdleStateInterceptor(Recorders.recording(IdleTracker.class, polls))).build();
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse());
        server.start();
        String base = server.url("/").toString();

        call(client, base + "api/v1/trip/assigned?last_updated_time=0");
        call(client, base + "api/v1/task/bulk");
        server.shutdown();
        // The server is down, so this call fails inside execute, and the interceptor must report
        // the exception rather than a response.
        call(client, base + "api/v1/trip/assigned?last_updated_time=0");

        assertEquals(2, polls.size());
        Either<?, ?> first = (Either<?, ?>) polls.get(0).args[1];
        assertEquals(500, ((Response) first.getLeft()).code());
        assertTrue(((Either<?, ?>) polls.get(1).args[1]).getRight() instanceof IOException);
    }

    /**
     * The 200 from /ok is not recorded. The 503 from /busy is recorded through recordFailure, with
     * the status code as the third argument.
     */
    @Test
    public void failedCallsAreRecordedWithTheirStatus() throws Exception {
        List<Recorders.Call> analytics = new ArrayList<>();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new AnalyticsInterceptor(Recorders.recording(AnalyticsManager.class, analytics))).build();
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse().setResponseCode(503));
        server.start();

        call(client, server.url("/ok").toString());
        call(client, server.url("/busy").toString());
        server.shutdown();

        assertEquals(1, analytics.size());
        assertEquals("recordFailure", analytics.get(0).name);
        assertEquals(503, analytics.get(0).args[2]);
    }
}
