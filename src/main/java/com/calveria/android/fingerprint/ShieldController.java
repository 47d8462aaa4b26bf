/*
 * Declares the control surface for a device-verification component. It covers setup and teardown,
 * settings such as debug mode, app key, config and the enabled or active state, verification and
 * event calls keyed by a device id with optional extra data, and attaching an activity. Results
 * come back only through callbacks carrying either a Boolean or a pair of SdkConfig and a JSON
 * payload.
 */
package com.calveria.android.fingerprint;

import android.app.Activity;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.calveria.android.ActivityHolder;
import com.calveria.android.Callback;
import com.calveria.android.core.SdkConfig;
import com.calveria.android.event.ListenerEvent;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public interface ShieldController {
    void initialize();

    void setDebugMode(boolean enabled);

    void setAppKey(String appKey);

    void setConfig(@NonNull ListenerEvent config);

    void verifyDeviceAsync(@NonNull final String deviceId, HashMap<String, String> additionalData,
            @NonNull final Callback<Boolean> callback);

    void submitDeviceEvent(@NonNull final String deviceId, HashMap<String, String> additionalData,
            @NonNull Callback<Pair<SdkConfig, JSONObject>> callback);

    void release();

    void reset();

    void checkFeature(Callback<Boolean> callback, String deviceId);

    void sendDeviceVerification(@NonNull final String deviceId, HashMap<String, String> additionalData,
            @NonNull Callback<Boolean> callback);

    void setEnabled(boolean enabled, @NonNull Callback<Boolean> callback);

    void setActive(boolean isActive);

    void sendDeviceForPayload(@NonNull String deviceId, HashMap<String, String> additionalData,
                              @NonNull Callback<Pair<SdkConfig, JSONObject>> callback);

    /**
     * Unlike the other device-id calls, this one takes no callback, so the caller gets no result
     * back.
     */
    void trackDeviceEvent(@NonNull final String deviceId, HashMap<String, String> additionalData);
    void attachActivity(@NonNull WeakReference<Activity> activityRef, @NonNull ActivityHolder activityHolder);
}
