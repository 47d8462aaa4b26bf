package in.swiggy.deliveryapp.shadows;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for React Native's native bridge on the JVM: the bridge's WritableNativeMap and
 * WritableNativeArray need the reactnativejni library, which cannot load here. This Robolectric
 * shadow makes Arguments hand out the bridge's own Java maps and arrays instead. It lives with the
 * tests (not in stubs/) because a shadow needs Robolectric's annotations, a test-only library. It is
 * registered for every test run in src/test/resources/robolectric.properties.
 */
@Implements(Arguments.class)
public class ShadowArguments {

  @Implementation
  public static WritableMap createMap() {
    return new JavaOnlyMap();
  }

  @Implementation
  public static WritableArray createArray() {
    return new JavaOnlyArray();
  }
}
