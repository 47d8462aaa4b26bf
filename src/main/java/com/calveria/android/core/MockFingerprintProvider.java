/*
 * Builds a fake fingerprint payload in the same JSON shape as a real provider, for use without
 * device checks. Two ids are fixed per instance, while the score and every risk flag are drawn
 * again on each buildPayload call, so two calls on one object return different device_intelligence
 * values.
 */
package com.calveria.android.core;

import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

public class MockFingerprintProvider extends FingerprintProvider {

    public final String sessionId;
    public final String deviceId;

    public MockFingerprintProvider(){
        // Removing everything but letters and digits drops the four hyphens, leaving a
        // 32-character hex id.
        this.sessionId = UUID.randomUUID().toString().replaceAll("[^a-zA-Z0-9]", "");
        this.deviceId = UUID.randomUUID().toString().replaceAll("[^a-zA-Z0-9]", "");
        UUID.randomUUID().toString().replaceAll("[^a-zA-Z0-9]", "");
    }

    @Override
    public JSONObject buildPayload() {
        JSONObject payload = new JSONObject();

        try {
            payload.put("version", "1.1.0");
            // Epoch seconds as a string, for example 1700000000123 ms becomes "1700000000".
            payload.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000L));
            payload.put("session_id", sessionId);
            payload.put("platform", "Android");

            // Mock device intelligence data
            JSONObject deviceIntel = new JSONObject();
            deviceIntel.put("shield_id", deviceId);
            // nextInt(120) gives a score from 0 to 119 inclusive.
            deviceIntel.put("device_score", new Random().nextInt(120));

            deviceIntel.put("running_clone_apps", new Random().nextBoolean());
            deviceIntel.put("running_gps_spoofers", new Random().nextBoolean());
            deviceIntel.put("running_vpn_spoofers", new Random().nextBoolean());

            deviceIntel.put("is_jailbroken", new Random().nextBoolean());
            deviceIntel.put("is_emulated", new Random().nextBoolean());

            deviceIntel.put("app_tampering", new Random().nextBoolean());


            deviceIntel.put("suspicious_factory_reset", new Random().nextBoolean());

            payload.put("device_intelligence", deviceIntel);

        }catch (Exception ignored){}

        // A JSONException part-way leaves a partly filled payload, which is still returned.
        return payload;
    }
}
