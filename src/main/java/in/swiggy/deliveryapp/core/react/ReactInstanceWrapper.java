/*
 * Contract for pushing events and new-intent Uris from native code into React Native JavaScript,
 * plus a readiness check.
 */
package in.swiggy.deliveryapp.core.react;

import android.net.Uri;
import android.os.Bundle;

import com.facebook.react.bridge.WritableMap;

public interface ReactInstanceWrapper {
    boolean isReactContextAvailable();

    void emitNewIntent(Uri uri);

    void emitEvent(String event, WritableMap params);

    void sendEvent(String eventName, Bundle params);
}
