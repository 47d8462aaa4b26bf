/*
 * Reads an endpoint URL and version saved in SharedPreferences and passes them to the callback as
 * a map with "url" and "version" entries. The fallback flag chooses between the primary keys and
 * the fallback keys.
 */
package com.calveria.android.fingerprint;

import android.content.SharedPreferences;

import com.calveria.android.Callback;

import java.util.HashMap;
import java.util.Map;

public class CachedEndpointProvider implements EndpointProvider {

  public final SharedPreferences prefs;
  public boolean fallback;

  public CachedEndpointProvider(SharedPreferences prefs, boolean fallback) {
    this.prefs = prefs;
    this.fallback = fallback;
  }

  @Override
  public void fetchEndpoint(final Callback<Map<String, String>> callback) {
    final String endpointKey = fallback ? "fallback_endpoint" : "endpoint";
    final String versionKey = fallback ? "fallback_version" : "version";
    try {
      // A key that was never written yields an empty string here, not null.
      String endpoint = prefs.getString(endpointKey, "");
      String version = prefs.getString(versionKey, "");
      Map<String, String> map = new HashMap<>();
      map.put("url", endpoint);
      map.put("version", version);
      callback.onSuccess(map);
    } catch (Exception e) {
      //no-op
    }
  }
}
