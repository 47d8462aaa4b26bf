/*
 * Stand-in for react-native-gesture-handler's root view manager (an npm package, not served by any
 * Maven registry). Plain: the root view is an ordinary React view group.
 */
package com.swmansion.gesturehandler.react;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.views.view.ReactViewGroup;

public class RNGestureHandlerRootViewManager extends ViewGroupManager<ReactViewGroup> {
  @Override
  public String getName() {
    return "RNGestureHandlerRootView";
  }

  @Override
  protected ReactViewGroup createViewInstance(ThemedReactContext reactContext) {
    return new ReactViewGroup(reactContext);
  }
}
