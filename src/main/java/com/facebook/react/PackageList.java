package com.facebook.react;

import com.facebook.react.shell.MainReactPackage;
import com.swmansion.gesturehandler.GestureHandlerPackage;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The autolinked React Native packages, as React Native's autolinking step writes this class for an
 * app: React Native's own core package, then each native library package the app bundles (here the
 * gesture handler). The list is a fresh mutable copy, so the app can append its own packages.
 */
public class PackageList {
  private final ReactNativeHost reactNativeHost;

  public PackageList(ReactNativeHost reactNativeHost) {
    this.reactNativeHost = reactNativeHost;
  }

  public ArrayList<ReactPackage> getPackages() {
    return new ArrayList<>(Arrays.<ReactPackage>asList(
        new MainReactPackage(),
        new GestureHandlerPackage()
    ));
  }
}
