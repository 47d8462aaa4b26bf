/*
 * React Native bridge module that lets JavaScript send a deep link and a data map to native code.
 * Each call is handed to the NavigationRouter given at construction.
 */
package in.swiggy.deliveryapp.core.navigation;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class NavigationNativeModule extends ReactContextBaseJavaModule {

    /**
     * The simple class name doubles as the module name JavaScript uses to find this module.
     */
    private final String TAG = NavigationNativeModule.class.getSimpleName();
    private NavigationRouter navigationRouter;

    public NavigationNativeModule(ReactApplicationContext reactContext, NavigationRouter routerClient) {
        super(reactContext);
        this.navigationRouter = routerClient;
    }

    @Override
    public String getName() {
        return TAG;
    }

    @ReactMethod
    public void nativeRouter(final String deeplinkUrl, final ReadableMap data) {
        // The ReadableMap is converted to a HashMap before routing, so a null map from JavaScript
        // throws here.
        navigationRouter.navigate(deeplinkUrl, data.toHashMap());
    }
}
