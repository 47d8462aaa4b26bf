/*
 * Gets the endpoint by having the NetTaskQueue run a load through the ApiSession, then reading the
 * session's error or response once the load reports FINISHED. Success gives the callback a
 * "url"/"version" map. In primary mode the values are also saved under the same keys that
 * CachedEndpointProvider reads.
 */
package com.calveria.android.fingerprint;

import android.content.SharedPreferences;

import com.calveria.android.Callback;
import com.calveria.android.ShieldException;
import com.calveria.android.network.ApiSession;
import com.calveria.android.network.NetTaskQueue;

import java.util.HashMap;
import java.util.Map;

public class RemoteEndpointProvider implements EndpointProvider {

  public final ApiSession apiSession;
  public final NetTaskQueue constants;
  public final SharedPreferences prefs;
  public boolean fallback;

  public RemoteEndpointProvider(ApiSession apiSession, NetTaskQueue constants, SharedPreferences prefs, boolean fallback) {
    this.apiSession = apiSession;
    this.constants = constants;
    this.prefs = prefs;
    this.fallback = fallback;
  }

  @Override
  public void fetchEndpoint(final Callback<Map<String, String>> callback) {
    constants.load(this.apiSession, loadingState -> handleLoadResult(callback, loadingState));
  }

  private void handleLoadResult(Callback callback, NetTaskQueue.LoadState loadingState) {
    try {
      // Other load states are ignored, so the callback fires only once the FINISHED state arrives.
      if (loadingState == NetTaskQueue.LoadState.FINISHED) {
        ShieldException exception = this.apiSession.error;
        if (exception == null) {
          final String endpointKey = fallback ? "fallback_endpoint" : "endpoint";
          final String versionKey = fallback ? "fallback_version" : "version";
          final String endpoint = this.apiSession.response.getString("endpoint");
          // A response without a version counts as version 1, which is stored and reported as the
          // string "1".
          final int version = this.apiSession.response.optInt("version", 1);
          // Fallback results go to the callback but are never written to preferences.
          if (!fallback) {
            prefs.edit().putString(endpointKey, endpoint).apply();
            prefs.edit().putString(versionKey, String.valueOf(version)).apply();
          }
          Map<String, String> responseData = new HashMap<>();
          responseData.put("url", endpoint);
          responseData.put("version", String.valueOf(version));
          callback.onSuccess(responseData);
        } else {
          callback.onFailure(exception);
        }
      }
    } catch (Exception e) {
      // Any exception thrown while reading the response or saving it reaches the callback wrapped
      // as a ShieldException.
      callback.onFailure(ShieldException.from(e));
    }
  }
}
