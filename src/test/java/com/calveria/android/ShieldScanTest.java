/*
 * Runs the Shield singleton end to end against a MockWebServer. Three queued responses answer, in
 * order, the settings fetch, the init scan and the app-init scan. The registered callback pushes
 * each JSONObject result or ShieldException into a blocking queue. The test polls that queue with
 * timeouts because the scans finish off the test thread. The app-init attributes are sent from
 * runWhenReady, and the test expects that request after the init scan.
 */
package com.calveria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShieldScanTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * The start ShieldHelper.scanExtShield makes: init scan after the settings, then the app-init scan; each
     * scan's fingerprint goes to the server signed, and the server's answer (or its error) comes back.
     */
    @Test
    public void startLoadsSettingsThenScansForInitAndForTheAppEvent() throws Exception {
        // Settings version "7" is expected to come back as settings_version in the init scan's
        // payload.
        server.enqueue(new MockResponse().setBody("{\"enabled\":true,\"version\":\"7\",\"settings\":{\"ENCRYPTED_PAYLOAD\":1}}"));
        server.enqueue(new MockResponse().setBody("{\"version\":\"1.1.0\"}"));
        server.enqueue(new MockResponse().setResponseCode(503).setBody("later"));
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // The endpoint is written to the shield_sdk preferences before the builder runs, so the
        // SDK's requests reach the mock server.
        app.getSharedPreferences("shield_sdk", Context.MODE_PRIVATE).edit()
                .putString("endpoint", server.url("/").toString()).commit();

        LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();
        // The site id "site-9" given here is expected as the Site-Id header on both the config
        // fetch and the scans.
        Shield.setSingletonInstance(new Shield.Builder(app, "site-9", "secret").registerCallback(new ShieldCallback<JSONObject>() {
            @Override public void onSuccess(JSONObject result) { results.add(result); }
            @Override public void onFailure(ShieldException error) { results.add(error); }
        }).build());
        // The app-init attributes, with user_id 42, are sent only once the SDK reports it is
        // ready.
        Shield.getInstance().runWhenReady(() -> {
            Map<String, String> attributes = new HashMap<>();
            attributes.put("user_id", "42");
            Shield.getInstance().sendAttributes("app-init", attributes);
        });

        RecordedRequest config = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/shield-fp/v1/mobile/fp-data-configs", config.getPath());
        assertEquals("site-9", config.getHeader("Site-Id"));

        RecordedRequest initScan = server.takeRequest(20, TimeUnit.SECONDS);
        assertEquals("POST", initScan.getMethod());
        assertEquals("site-9", initScan.getHeader("Site-Id"));
        JSONObject init = new JSONObject(initScan.getBody().readUtf8());
        assertEquals("init", init.getString("screen"));
        assertEquals("7", init.getString("settings_version"));
        assertTrue(init.has("contexts"));
        // The init scan's 200 body reaches onSuccess as a JSONObject, so its "version" field can
        // be read straight back.
        assertEquals("1.1.0", ((JSONObject) results.poll(20, TimeUnit.SECONDS)).getString("version"));

        JSONObject appInit = new JSONObject(server.takeRequest(20, TimeUnit.SECONDS).getBody().readUtf8());
        assertEquals("app-init", appInit.getString("screen"));
        assertEquals("42", appInit.getJSONObject("attributes").getString("user_id"));
        // Both scans carry the same session_id, so one session spans the init and app-init scans.
        assertEquals(init.getString("session_id"), appInit.getString("session_id"));
        // The 503 reaches onFailure with errorMessage "503 - later", which is the status code and
        // the body joined by " - ".
        assertEquals("503 - later", ((ShieldException) results.poll(20, TimeUnit.SECONDS)).errorMessage);
        // Nothing else is queued: two scans gave exactly two callbacks.
        assertNull(results.poll());
    }
}
