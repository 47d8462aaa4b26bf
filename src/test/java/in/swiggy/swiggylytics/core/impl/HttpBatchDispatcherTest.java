/*
 * Checks HttpBatchDispatcher against a local MockWebServer. Each test queues canned responses and
 * builds a dispatcher whose OkHttp client rewrites every request onto that server, keeping the
 * request's path. It then calls saveBatch and inspects one of three things: the recorded request,
 * the dispatcher's failure stream, or how many requests arrived. A successful send leaves the
 * batch reporting isOrphan() true, while a failed one leaves it false.
 * JsonHttpClientProvider.instance is a static shared by all tests, so it is cleared both before
 * and after each test.
 */
package in.swiggy.swiggylytics.core.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import in.swiggy.swiggylytics.core.models.Event;
import in.swiggy.swiggylytics.core.models.EventBatch;
import in.swiggy.swiggylytics.core.utils.JsonHttpClientProvider;
import io.reactivex.observers.TestObserver;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A batch is POSTed as a JSON array; a failed send is reported and the batch is not marked sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpBatchDispatcherTest {

    /**
     * A new server is created and started for every test in setUp and shut down in tearDown, so
     * queued responses and recorded requests never cross tests.
     */
    private MockWebServer server;
    private HttpBatchDispatcher dispatcher;
    /** Sends each call to this machine's server. */
    private final Interceptor toServer = chain -> chain.proceed(chain.request().newBuilder()
            .url(server.url(chain.request().url().encodedPath())).build());

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // The client handed to the dispatcher sends its calls to this machine's server.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(toServer)
                .build();
        // Clears the provider's static instance so a client cached by an earlier test does not
        // carry in; tearDown clears it again on the way out.
        JsonHttpClientProvider.instance = null;
        dispatcher = new HttpBatchDispatcher(client, new AndroidLogger(), null,
                RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        JsonHttpClientProvider.instance = null;
        server.shutdown();
    }

    /**
     * Builds a one-event batch with an empty first map and the given name under "e", so the name
     * shows in the sent JSON as a quoted string, e.g. "click" becomes "\"click\"".
     */
    private static EventBatch batchOf(String name) {
        Map<String, Object> data = new HashMap<>();
        data.put("e", name);
        return new EventBatch(Collections.singletonList(new Event(new HashMap<>(), data)));
    }

    @Test
    public void batchIsPostedAsJsonArray() throws Exception {
        // Exactly one 200 is queued, so the single send gets it; takeRequest blocks until that
        // request has arrived.
        server.enqueue(new MockResponse().setResponseCode(200));
        EventBatch batch = batchOf("click");

        dispatcher.saveBatch(batch);

        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        // The interceptor keeps only the encoded path, so this is the dispatcher's own endpoint
        // path as it reached the server.
        assertEquals("/message-set", request.getPath());
        String body = request.getBody().readUtf8();
        // The body is the failure message, so a mismatch prints what was actually sent.
        assertTrue(body, body.startsWith("[") && body.contains("\"click\""));
        assertTrue(batch.isOrphan());
    }

    @Test
    public void failedSendIsReportedAndBatchNotMarkedSent() {
        // The observer subscribes before saveBatch, because TestObserver only records emissions
        // made after it subscribed.
        server.enqueue(new MockResponse().setResponseCode(500));
        TestObserver<EventBatch> failed = dispatcher.observeNonConfigBatches().test();
        EventBatch batch = batchOf("view");

        dispatcher.saveBatch(batch);

        // assertValue requires exactly one emission, equal to this batch.
        failed.assertValue(batch);
        assertFalse(batch.isOrphan());
    }

    @Test
    public void failedSendIsRetriedAndTheRetryIsSent() {
        // Two responses are queued in order: a 503 for the first attempt and a 200 for the retry.
        server.enqueue(new MockResponse().setResponseCode(503).setBody("busy"));
        server.enqueue(new MockResponse().setResponseCode(200));
        // The worker's client (WorkManagerUtil) retries a failed send through the provider's interceptor.
        OkHttpClient client = JsonHttpClientProvider.createClient(null).newBuilder()
                .addInterceptor(toServer)
                .build();
        // The provider's interceptors were added before toServer, so they run outermost; each
        // attempt they make, including the retry, still passes through toServer to the local
        // server.
        HttpBatchDispatcher retrying = new HttpBatchDispatcher(client, new AndroidLogger(), null,
                RuntimeEnvironment.getApplication());
        EventBatch batch = batchOf("scroll");

        retrying.saveBatch(batch);

        // Two requests means the failed 503 plus exactly one retry, and no third attempt.
        assertEquals(2, server.getRequestCount());
        assertTrue(batch.isOrphan());
    }
}
