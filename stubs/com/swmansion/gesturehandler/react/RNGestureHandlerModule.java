/*
 * Stand-in for react-native-gesture-handler's native module (an npm package, not served by any
 * Maven registry). Plain: it registers under the library's module name and recognises no gestures.
 */
package com.swmansion.gesturehandler.react;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class RNGestureHandlerModule extends ReactContextBaseJavaModule {
  public RNGestureHandlerModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "RNGestureHandlerModule";
  }
}
