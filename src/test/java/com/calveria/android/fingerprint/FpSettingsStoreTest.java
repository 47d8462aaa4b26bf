/*
 * Tests fetching fingerprint settings and endpoints over a NetTaskQueue bound to a MockWebServer.
 * Its executor is Runnable::run, so each request and its callback finish before the call returns
 * and results can be read at once. FpSettingsStore turns the server's settings JSON into a flat
 * string map and stores it in the shield_sdk preferences, and SharedPrefsSettingsCache reads the
 * same map back. RemoteEndpointProvider and CachedEndpointProvider pair up the same way for the
 * endpoint. The cases cover value conversion, per-fetch module lists, defaults on a server error,
 * and clearing the cache.
 */
package com.calveria.android.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.calveria.android.Callback;
import com.calveria.android.ShieldException;
import com.calveria.android.network.ApiSession;
import com.calveria.android.network.ConfigRequest;
import com.calveria.android.network.NetTaskQueue;

import java.util.HashMap;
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

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FpSettingsStoreTest {
    private final MockWebServer server = new MockWebServer();
    private NetTaskQueue queue;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server.start();
        // Runnable::run executes queued network work on the calling thread, which keeps every test
        // synchronous.
        queue = new NetTaskQueue(server.url("/").toString(), new OkHttpClient(), Runnable::run);
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("shield_sdk", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Collects whatever the cache passes to onSuccess, and any failure fails the test. If no
     * callback runs, the map comes back empty.
     */
    private Map<String, String> load(SettingsCache cache) {
        Map<String, String> out = new HashMap<>();
        cache.loadSettings(new Callback<Map<String, String>>() {
            @Override public void onSuccess(Map<String, String> result) { out.putAll(result); }
            @Override public void onFailure(ShieldException error) { throw new AssertionError(error); }
        });
        return out;
    }

    @Test
    public void storesFetchedConfigThatThePrefsCacheReadsBack() throws Exception {
        // Worked example: ENCRYPTED_PAYLOAD 0 gives encPL "false", and FP_SETTING_CACHE 60 gives
        // fpSettingCache "60000", a factor of 1000. Modules set to 0 are listed as disabled, so
        // APP_MODULE 0 and HOOK_MODULE 1 give "[APP_MODULE]".
        server.enqueue(new MockResponse().setBody("{\"enabled\":true,\"version\":\"3\",\"settings\":"
                + "{\"ENCRYPTED_PAYLOAD\":0,\"FP_ANALYTICS\":1,\"FP_SETTING_CACHE\":60,\"APP_MODULE\":0,\"HOOK_MODULE\":1}}"));
        Map<String, String> fetched = load(new FpSettingsStore(new ConfigRequest("site", "key"), queue, prefs));

        assertEquals("/shield-fp/v1/mobile/fp-data-configs", server.takeRequest().getPath());
        assertEquals("false", fetched.get("encPL"));
        assertEquals("3", fetched.get("settingsVersion"));
        assertEquals("60000", fetched.get("fpSettingCache"));
        assertEquals("[APP_MODULE]", fetched.get("disabledModules"));

        SharedPrefsSettingsCache cache = new SharedPrefsSettingsCache(prefs);
        Map<String, String> cached = load(cache);
        // The preferences cache must read back exactly the map that the fetch produced.
        assertEquals(fetched, cached);

        // clearAll removes the stored keys, settingsVersion among them.
        cache.clearAll();
        assertFalse(prefs.contains("settingsVersion"));
    }

    /**
     * Two fetches on one store: the second module list replaces the first rather than adding to
     * it.
     */
    @Test
    public void aLaterFetchListsOnlyTheModulesItDisables() {
        server.enqueue(new MockResponse().setBody("{\"enabled\":true,\"settings\":"
                + "{\"ENCRYPTED_PAYLOAD\":1,\"APP_MODULE\":0,\"HOOK_MODULE\":1}}"));
        server.enqueue(new MockResponse().setBody("{\"enabled\":true,\"settings\":"
                + "{\"ENCRYPTED_PAYLOAD\":1,\"APP_MODULE\":1,\"HOOK_MODULE\":0}}"));
        FpSettingsStore store = new FpSettingsStore(new ConfigRequest("site", "key"), queue, prefs);
        assertEquals("[APP_MODULE]", load(store).get("disabledModules"));

        assertEquals("[HOOK_MODULE]", load(store).get("disabledModules"));
    }

    @Test
    public void serverErrorGivesDefaultsAndStoresNothing() {
        // A 500 with no body still succeeds, with defaults: encPL "true" and settingsVersion "-1".
        // Nothing is written to the preferences.
        server.enqueue(new MockResponse().setResponseCode(500));
        Map<String, String> fetched = load(new FpSettingsStore(new ConfigRequest("site", "key"), queue, prefs));

        assertEquals("true", fetched.get("encPL"));
        assertEquals("-1", fetched.get("settingsVersion"));
        assertFalse(prefs.contains("encPL"));
    }

    @Test
    public void remoteEndpointIsCachedForTheCachedProvider() {
        // The endpoint answer's numeric version 2 is passed on as the string "2".
        server.enqueue(new MockResponse().setBody("{\"endpoint\":\"http://127.0.0.1:9/\",\"version\":2}"));
        ApiSession session = new ApiSession("site", "key", "/endpoint");
        Map<String, String> remote = new HashMap<>();
        new RemoteEndpointProvider(session, queue, prefs, false).fetchEndpoint(new Callback<Map<String, String>>() {
            @Override public void onSuccess(Map<String, String> result) { remote.putAll(result); }
            @Override public void onFailure(ShieldException error) { throw new AssertionError(error); }
        });
        assertEquals("2", remote.get("version"));

        Map<String, String> cached = new HashMap<>();
        // The cached provider, built from the preferences alone, must return what the remote fetch
        // stored. onFailure is left empty, so a failure shows up as an empty map that does not
        // match.
        new CachedEndpointProvider(prefs, false).fetchEndpoint(new Callback<Map<String, String>>() {
            @Override public void onSuccess(Map<String, String> result) { cached.putAll(result); }
            @Override public void onFailure(ShieldException error) { }
        });
        assertEquals(remote, cached);
    }
}
