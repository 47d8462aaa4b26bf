/*
 * Callback with one method for a JSONObject response and one for a failure's Throwable.
 */
package in.swiggy.deliveryapp.network;

import org.json.JSONObject;

public interface INetworkResponseHandler {
    void onResponse(JSONObject jsonObject);
    void onFailure(Throwable throwable);
}
