/*
 * Stand-in for react-native-gesture-handler's button view manager (an npm package, not served by
 * any Maven registry). Plain: the button is an ordinary clickable React view group.
 */
package com.swmansion.gesturehandler.react;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.views.view.ReactViewGroup;

public class RNGestureHandlerButtonViewManager extends ViewGroupManager<ReactViewGroup> {
  @Override
  public String getName() {
    return "RNGestureHandlerButton";
  }

  @Override
  protected ReactViewGroup createViewInstance(ThemedReactContext reactContext) {
    ReactViewGroup button = new ReactViewGroup(reactContext);
    button.setClickable(true);
    return button;
  }
}
