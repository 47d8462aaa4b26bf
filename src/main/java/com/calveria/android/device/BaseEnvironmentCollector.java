/*
 * Runs the native checks and the build's emulator marks and stores the four boolean results as one
 * JSON string under a native key, rewriting it on each collect. A virtual-environment finding is
 * also raised in the process-wide flags for other collectors.
 */
package com.calveria.android.device;

import android.content.Context;

import com.calveria.android.EnvironmentFlags;
import com.calveria.android.core.DeviceUtils;
import com.calveria.android.internal.NativeUtils;

import org.json.JSONObject;

import java.util.concurrent.ConcurrentMap;

/**
 * What the app runs inside: virtual environments, cloners and hooking frameworks the native part
 * detects, and the emulator marks of the build. Stored as one JSON entry under a native key.
 */
public class BaseEnvironmentCollector extends BaseCollector {
    protected final Context context;
    protected final NativeUtils utils;

    public BaseEnvironmentCollector(Context context, NativeUtils utils) {
        this.context = context;
        this.utils = utils;
    }

    public ConcurrentMap<String, String> collect() {
        if (utils.isLibraryLoaded()) {
            JSONObject json = new JSONObject();
            // The || chain stops at the first check that returns true, so later checks are then
            // skipped.
            boolean virtual = utils.isVirtualAndroidDetected() || utils.isVirtualXposedDetected()
                    || utils.isGboxDetected() || utils.isChaosDetected();
            // Only ever set to true here; a later clean result does not clear it.
            if (virtual) EnvironmentFlags.virtualEnvironmentDetected = true;
            // putJsonValue skips a null key, so that result is then left out of the JSON.
            DeviceUtils.putJsonValue(json, utils.getKeyValue("di"), virtual);
            DeviceUtils.putJsonValue(json, utils.getKeyValue("dj"), utils.isFridaDetected() || utils.isSandHookDetected()
                    || utils.isTaichiDetected() || utils.isFoundSubstrate());
            DeviceUtils.putJsonValue(json, utils.getKeyValue("dk"), utils.isVirtualCameraAppDetected());
            // True when the build fingerprint starts with "generic" or the hardware name contains
            // "goldfish" or "ranchu".
            DeviceUtils.putJsonValue(json, utils.getKeyValue("dl"), android.os.Build.FINGERPRINT.startsWith("generic")
                    || android.os.Build.HARDWARE.contains("goldfish") || android.os.Build.HARDWARE.contains("ranchu"));
            putData(utils.getKeyValue("dm"), json.toString());
        }
        return getData();
    }
}
