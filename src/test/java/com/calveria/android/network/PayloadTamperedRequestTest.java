/*
 * Sends a PayloadTamperedRequest through a NetTaskQueue whose executor runs tasks inline. As soon
 * as load returns, the mock server has the request and the request object holds its outcome. The
 * same request object is loaded twice. Against a 200, getError stays null. After a 403, getError
 * holds the HTTP status and the body.
 */
package com.calveria.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calveria.android.ShieldException;

import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PayloadTamperedRequestTest {
    private final MockWebServer server = new MockWebServer();
    private NetTaskQueue queue;

    @Before
    public void setUp() throws Exception {
        server.start();
        queue = new NetTaskQueue(server.url("/").toString(), new okhttp3.OkHttpClient(), Runnable::run);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void postsSignedPayloadAndKeepsHttpError() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(200).setBody("{}"));
        PayloadTamperedRequest request = new PayloadTamperedRequest("site-1", "secret");
        Map<String, Object> payload = new HashMap<>();
        payload.put("session_id", "abc");
        request.setPayload(payload);

        // The state callback is empty; the test reads the outcome from request.getError instead.
        queue.load(request, state -> { });

        RecordedRequest sent = server.takeRequest();
        assertEquals("POST", sent.getMethod());
        assertEquals("/shield-fp/v1/api/intelligence/action/payload-tampered", sent.getPath());
        assertEquals("abc", new JSONObject(sent.getBody().readUtf8()).getString("session_id"));
        assertEquals("site-1", sent.getHeader("Site-Id"));
        // The signature is recomputed from the Timestamp header that was actually sent, so the
        // check does not depend on the clock.
        long ts = Long.parseLong(sent.getHeader("Timestamp"));
        assertEquals(RequestSigner.shieldSignature(ts, "site-1", "secret"), sent.getHeader("Shield-Signature"));
        assertNull(request.getError());

        server.enqueue(new MockResponse().setResponseCode(403).setBody("bad signature"));
        queue.load(request, state -> { });
        // A 403 answer becomes an HTTP-type ShieldException, with the status code as title and the
        // body as detail.
        assertEquals(ShieldException.ErrorType.HTTP, request.getError().type);
        assertEquals("403", request.getError().title);
        assertEquals("bad signature", request.getError().detail);
    }
}
