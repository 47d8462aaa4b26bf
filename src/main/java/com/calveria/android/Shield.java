/*
 * Coordinates one SDK instance: start fetches the cached endpoint, builds the network queue on it,
 * loads the remote settings and only then marks the instance ready. Tasks given to runWhenReady
 * wait in pending until then. Scans and released tasks all run on one single-thread executor, so
 * they execute one at a time in submission order. Each scan merges the fingerprint and Bluetooth
 * collectors' maps into one JSON object, wraps it with site, session, screen and settings version,
 * and hands it to the queue, whose outcome goes to the app's callback.
 */
package com.calveria.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.calveria.android.core.LogWriter;
import com.calveria.android.device.BluetoothCollector;
import com.calveria.android.device.FingerprintCollector;
import com.calveria.android.event.ListenerEvent;
import com.calveria.android.fingerprint.CachedEndpointProvider;
import com.calveria.android.fingerprint.FpSettingsStore;
import com.calveria.android.internal.NativeUtils;
import com.calveria.android.internal.PrefStore;
import com.calveria.android.network.ApiSession;
import com.calveria.android.network.ConfigRequest;
import com.calveria.android.network.NetTaskQueue;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Entry point of the device-intelligence SDK. Built with {@link Builder}, started with {@link #setSingletonInstance}: it
 * loads the remote settings, then runs a scan unless the settings turn automatic scans off. Each
 * scan runs the collectors, sends the signed result to the server and hands the server's answer
 * (or the failure) to the app's {@link ShieldCallback}. The server's address is the "endpoint" setting of the
 * "shield_sdk" preferences, this machine when unset.
 */
public final class Shield {

    /**
     * Used when the fetched endpoint has no usable url or the fetch fails.
     */
    static final String DEFAULT_ENDPOINT = "http://127.0.0.1:8080";

    private static volatile Shield instance;

    private final Context context;
    private final String siteId;
    private final String secretKey;
    private final ShieldCallback<JSONObject> callback;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final List<Runnable> pending = new ArrayList<>();
    /**
     * Random UUID with its dashes removed, 32 hex characters, sent unchanged with every scan of
     * this instance.
     */
    private final String sessionId = UUID.randomUUID().toString().replace("-", "");
    private final NativeUtils nativeUtils;
    private final SharedPreferences prefs;
    /**
     * Read and written only under pending's lock; onSettings sets it once and nothing resets it.
     */
    private boolean ready;
    /**
     * Created by the first scan and reused afterwards; only the executor's single thread touches
     * it.
     */
    private FingerprintCollector fingerprintCollector;
    private NetTaskQueue queue;
    /**
     * Replaced by the loaded settings, or by an empty map when loading failed.
     */
    private Map<String, String> settings = new HashMap<>();

    /** Builder: the app's context, site id and secret key, then the result callback. */
    public static final class Builder {
        private final Context context;
        private final String siteId;
        private final String secretKey;
        /**
         * May stay null; scan then reports nothing.
         */
        private ShieldCallback<JSONObject> callback;

        public Builder(Context context, String siteId, String secretKey) {
            // Application context, so the SDK holds no activity.
            this.context = context.getApplicationContext();
            this.siteId = siteId;
            this.secretKey = secretKey;
        }

        public Builder registerCallback(ShieldCallback<JSONObject> callback) {
            this.callback = callback;
            return this;
        }

        public Shield build() {
            return new Shield(this);
        }
    }

    private Shield(Builder builder) {
        this.context = builder.context;
        this.siteId = builder.siteId;
        this.secretKey = builder.secretKey;
        this.callback = builder.callback;
        this.nativeUtils = new NativeUtils(context);
        this.prefs = context.getSharedPreferences("shield_sdk", Context.MODE_PRIVATE);
    }

    /** Makes shield the process's instance and starts it. */
    public static void setSingletonInstance(Shield shield) {
        // A later call replaces the stored instance.
        instance = shield;
        shield.start();
    }

    /** The started instance. */
    public static Shield getInstance() {
        if (instance == null) throw new IllegalStateException("Shield.setSingletonInstance was not called");
        return instance;
    }

    /** Runs task once the settings are loaded (at once when they already are). */
    public void runWhenReady(Runnable task) {
        // The ready check and the add share a lock with onSettings, so a task either lands in
        // pending before it is copied or sees ready and runs directly; it is not dropped.
        synchronized (pending) {
            if (!ready) {
                pending.add(task);
                return;
            }
        }
        executor.execute(task);
    }

    /** Scans the device for the given screen and sends the result, with attributes, to the callback. */
    public void sendAttributes(String screenName, Map<String, String> attributes) {
        // Does not wait for ready; the scan runs after everything submitted to the executor
        // earlier.
        executor.execute(() -> scan(screenName, attributes));
    }

    private void start() {
        if (context instanceof Application) LogWriter.setApplication((Application) context);
        new CachedEndpointProvider(prefs, false).fetchEndpoint(new Callback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> endpoint) {
                String url = endpoint.get("url");
                // A missing or empty url falls back, e.g. a url entry of "" loads settings from
                // DEFAULT_ENDPOINT.
                loadSettings(url == null || url.isEmpty() ? DEFAULT_ENDPOINT : url);
            }

            @Override
            public void onFailure(ShieldException error) {
                loadSettings(DEFAULT_ENDPOINT);
            }
        });
    }

    private void loadSettings(String baseUrl) {
        // Must exist before any scan, since each scan sends through it.
        queue = new NetTaskQueue(baseUrl);
        new FpSettingsStore(new ConfigRequest(siteId, secretKey), queue, prefs)
                .loadSettings(new Callback<Map<String, String>>() {
                    @Override
                    public void onSuccess(Map<String, String> result) {
                        onSettings(result);
                    }

                    @Override
                    public void onFailure(ShieldException error) {
                        // A failed load still marks the instance ready, so pending tasks and the
                        // automatic scan still run.
                        onSettings(new HashMap<>());
                    }
                });
    }

    private void onSettings(Map<String, String> result) {
        List<Runnable> tasks;
        synchronized (pending) {
            // A second result is ignored, so pending tasks are released only once.
            if (ready) return;
            settings = result;
            ready = true;
            // Copied and cleared under the lock, then run outside it so runWhenReady is not
            // blocked meanwhile.
            tasks = new ArrayList<>(pending);
            pending.clear();
        }
        // Only the exact string "true" turns off the automatic scan; it is submitted before the
        // released tasks, so it runs ahead of them.
        if (!"true".equals(result.get("disableAutoFp"))) sendAttributes("init", new HashMap<>());
        for (Runnable task : tasks) executor.execute(task);
    }

    private void scan(String screenName, Map<String, String> attributes) {
        try {
            JSONObject contexts = new JSONObject();
            String deviceId = new DeviceIdProvider(context).getDeviceId();
            if (fingerprintCollector == null) {
                fingerprintCollector = FingerprintCollector.create(context, siteId, null, secretKey,
                        nativeUtils.getKeyValue("db"), nativeUtils, false, true, new PrefStore(context), new ArrayList<>());
            }
            fingerprintCollector.registerListener(new ListenerEvent(screenName, System.currentTimeMillis(), attributes));
            putAll(contexts, fingerprintCollector.collectAllContexts());
            // Put after the fingerprint entries, so on a shared key the Bluetooth value wins.
            putAll(contexts, new BluetoothCollector(context, deviceId, nativeUtils).collect(false));

            Map<String, Object> result = new HashMap<>();
            result.put("site_id", siteId);
            result.put("session_id", sessionId);
            result.put("screen", screenName);
            // Null when the settings failed to load or lack this entry.
            result.put("settings_version", settings.get("settingsVersion"));
            result.put("attributes", new JSONObject(attributes == null ? new HashMap<>() : attributes));
            result.put("contexts", contexts);
            ApiSession request = new ApiSession(siteId, secretKey, "", result);
            queue.load(request, state -> {
                // Other states are ignored; the callback fires on FINISHED, with the response when
                // the request has no error.
                if (state != NetTaskQueue.LoadState.FINISHED || callback == null) return;
                if (request.error == null) callback.onSuccess(request.response);
                else callback.onFailure(request.error);
            });
        } catch (Throwable t) {
            // Any exception or error while collecting or building the request reaches the
            // callback; an IOException is typed NETWORK, others UNEXPECTED.
            if (callback != null) callback.onFailure(ShieldException.from(t));
        }
    }

    /**
     * A later put overwrites an earlier key; a failing put throws out to scan's catch.
     */
    private static void putAll(JSONObject json, Map<String, String> values) throws Exception {
        for (Map.Entry<String, String> e : values.entrySet()) json.put(e.getKey(), e.getValue());
    }
}
