package com.calveria.android.core;

import org.json.JSONObject;

/**
 * Source of the payload that describes the device.
 */
public abstract class FingerprintProvider {
    public abstract JSONObject buildPayload();
}
