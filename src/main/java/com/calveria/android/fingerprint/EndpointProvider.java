package com.calveria.android.fingerprint;

import com.calveria.android.Callback2;

import java.util.Map;

/**
 * Implementations here report a map with "url" and "version" string entries.
 */
public interface EndpointProvider {
    void fetchEndpoint(Callback2<Map<String, String>> callback);
}
