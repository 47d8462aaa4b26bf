/*
 * Connects native code to the React Native JavaScript side by looking up the live ReactContext
 * again on every call. The application context is cast to ReactApplication, its ReactNativeHost
 * gives a ReactInstanceManager once an instance exists, and that manager gives the current
 * context. sendEvent and emitEvent send named events through the device event emitter, and
 * emitNewIntent passes a Uri through DeviceEventManagerModule. When no context is ready, each path
 * drops its work or logs it; none of them creates a context.
 */
package in.swiggy.deliveryapp.core.react;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import timber.log.Timber;

public class DefaultReactInstanceWrapper implements ReactInstanceWrapper {

    public ReactApplication reactApplication;
    public Context context;

    public DefaultReactInstanceWrapper(Context context) {
        this.context = context;
        // The cast throws ClassCastException during construction if the application object does
        // not implement ReactApplication.
        this.reactApplication  = (ReactApplication) context.getApplicationContext();
    }

    @Override
    public void sendEvent(String eventName, Bundle params) {
        // A null Bundle is replaced by an empty one, so JavaScript listeners get an empty map
        // instead of null.
        if (params == null) {
            params = new Bundle();
        }
        // Errors from the Bundle conversion are logged and not rethrown, so this method never
        // throws to its caller.
        try {
            emitEvent(eventName, Arguments.fromBundle(params));
        } catch (Throwable t) {
            Timber.e(t);
        }
    }

    @Override
    public boolean isReactContextAvailable() {
        return getReactContext() != null;
    }

    @Override
    public void emitNewIntent(Uri uri) {
        if (getReactContext() != null && uri != null) {
            DeviceEventManagerModule jsModule = getReactContext().getNativeModule(DeviceEventManagerModule.class);
            jsModule.emitNewIntentReceived(uri);
        } else {
            // The logged value is "true" when the uri was null and "false" when the missing
            // context was the reason.
            Timber.tag("ReactInstanceWrapper").d("returning from emit new uri event as %s",String.valueOf(uri == null));
        }
    }
    @Override
    public void emitEvent(String event, WritableMap params) {
        try {
            DeviceEventManagerModule.RCTDeviceEventEmitter jsModule = getEmitter();
            // With no context the event is dropped, not queued for later.
            if (jsModule != null) {
                jsModule.emit(event, params);
            }
        } catch (Throwable t) {
            Timber.e(t);
        }

    }
    @Nullable
    public final ReactContext getReactContext() {
        ReactInstanceManager reactInstanceManager = getCurrentReactInstance();
        if (reactInstanceManager != null) {
            return reactInstanceManager.getCurrentReactContext();
        }
        return null;
    }

    @Nullable
    public final DeviceEventManagerModule.RCTDeviceEventEmitter getEmitter() {
        ReactContext reactContext = getReactContext();
        DeviceEventManagerModule.RCTDeviceEventEmitter DeviceEventEmitter = null;
        if (reactContext != null) {
            DeviceEventEmitter = reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
        }
        return DeviceEventEmitter;
    }

    public final ReactNativeHost getInstanceManager() {
        return reactApplication.getReactNativeHost();
    }
    @Nullable
    public final ReactInstanceManager getCurrentReactInstance() {
        ReactNativeHost reactNativeHost = getInstanceManager();
        // hasInstance is checked first because getReactInstanceManager would otherwise build a new
        // instance as a side effect of a mere lookup.
        if (reactNativeHost != null && reactNativeHost.hasInstance()) {
            return reactNativeHost.getReactInstanceManager();
        }
        return null;
    }
}
