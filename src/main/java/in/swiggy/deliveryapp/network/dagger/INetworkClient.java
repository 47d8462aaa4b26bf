/*
 * Declares one HTTP request method whose outcome goes to the supplied INetworkResponseHandler
 * instead of being returned.
 */
package in.swiggy.deliveryapp.network.dagger;

import in.swiggy.deliveryapp.network.INetworkResponseHandler;

import java.util.Map;

import okhttp3.Headers;

public interface INetworkClient {
    void request(String method, String url, Map<String, Object> body, Map<String, Object> queryParams, Headers headers, INetworkResponseHandler networkResponseHandler);
}
