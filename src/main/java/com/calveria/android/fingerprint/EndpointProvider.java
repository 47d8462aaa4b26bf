/*
 * Contract for getting an endpoint map asynchronously through a callback.
 */
package com.calveria.android.fingerprint;

import com.calveria.android.Callback;

import java.util.Map;

public interface EndpointProvider {
    void fetchEndpoint(Callback<Map<String, String>> callback);
}
