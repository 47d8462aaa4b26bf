/*
 * Sends calls through the generic JSON client that NetworkDaggerModule.providesNetworkClient
 * builds, using a plain OkHttpClient and the app environment, to a MockWebServer at /api/profile.
 * call() sends one request and blocks until the handler stores either the parsed JSON body or the
 * throwable in outcome[0] and releases the latch. Each test then checks that value and the request
 * the server recorded. The latch counts once, so each test makes a single call.
 */
package in.swiggy.deliveryapp.network.dagger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import in.swiggy.deliveryapp.commons.utils.AppEnvironment;
import in.swiggy.deliveryapp.network.INetworkResponseHandler;
import in.swiggy.deliveryapp.network.exceptions.NetworkFailureException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The generic JSON client the React Native network module calls, against a server on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkClientTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Opened by whichever handler callback runs first; call() waits on it.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    /**
     * A one-element array lets the anonymous handler hand its result back to the test thread.
     */
    private final Object[] outcome = new Object[1];

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void call(String method, Map<String, Object> body, Map<String, Object> query) throws Exception {
        INetworkClient client = new NetworkDaggerModule().providesNetworkClient(new OkHttpClient(),
                new AppEnvironment(RuntimeEnvironment.getApplication()));
        client.request(method, server.url("/api/profile").toString(), body, query, null, new INetworkResponseHandler() {
            @Override public void onResponse(JSONObject jsonObject) {
                outcome[0] = jsonObject;
                done.countDown();
            }

            @Override public void onFailure(Throwable throwable) {
                outcome[0] = throwable;
                done.countDown();
            }
        });
        // The returned flag is ignored: on a 10 s timeout outcome[0] stays null, and the test's
        // cast then fails on null.
        done.await(10, TimeUnit.SECONDS);
    }

    @Test
    public void postsJsonWithPrimitiveQueryValuesAndReturnsTheBody() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"name\":\"Ravi\"}"));
        Map<String, Object> query = new HashMap<>();
        query.put("page", 2);
        // A nested map as a query value; the test expects it to be left out of the URL.
        query.put("filter", Collections.singletonMap("a", 1));

        call("POST", Collections.singletonMap("id", "de-1"), query);

        assertEquals("Ravi", ((JSONObject) outcome[0]).getString("name"));
        okhttp3.mockwebserver.RecordedRequest request = server.takeRequest();
        // Only the primitive page=2 reaches the query string; the nested filter map is dropped.
        assertEquals("/api/profile?page=2", request.getPath());
        // The body map is sent as a JSON object.
        assertEquals("{\"id\":\"de-1\"}", request.getBody().readUtf8());
    }

    @Test
    public void clientErrorsCarryTheServerMessageAndFallBackToTheHttpCode() throws Exception {
        // The body carries a message but no statusCode, so the client must fall back to the HTTP
        // code.
        server.enqueue(new MockResponse().setResponseCode(400).setBody("{\"statusMessage\":\"bad id\"}"));

        call("GET", null, null);

        NetworkFailureException failure = (NetworkFailureException) outcome[0];
        assertEquals(400, failure.getHttpStatusCode());
        assertEquals("bad id", failure.getFailureMessage());
        // With no statusCode in the body, the failure's status code is the HTTP code as text.
        assertEquals("400", failure.getStatusCode());
    }

    @Test
    public void aFailedCallWhileOfflineIsMappedToCode601() throws Exception {
        server.start();
        // Starting and then shutting down leaves the requested URL on a port that no longer
        // listens, so the connection fails.
        server.shutdown();
        // The connectivity shadow now reports no active network, the offline case the client
        // checks after a failure.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);

        call("GET", null, null);

        // A failed call while offline is expected to carry code 601.
        assertEquals(601, ((NetworkFailureException) outcome[0]).getHttpStatusCode());
    }
}
