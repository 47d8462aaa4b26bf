/*
 * Static setters write an analytics tracker and a course-updates event emitter directly into
 * fields of a KnowMainActivity instance. Each sets one field only, so their order does not matter.
 */
package in.swiggy.deliveryapp.core.knowSDK.ui;

import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.react.eventemitter.knowCourses.KnowCoursesUpdatesEmitter;

public final class KnowMainActivityInjector {
  public static void setAnalyticsTracker(KnowMainActivity instance,
      AnalyticsManager nativeAnalyticsTracker) {
    instance.nativeAnalyticsTracker = nativeAnalyticsTracker;
  }

  public static void setReactNativeEventEmitter(KnowMainActivity instance,
      KnowCoursesUpdatesEmitter reactNativeEventEmitter) {
    instance.reactNativeEventEmitter = reactNativeEventEmitter;
  }
}
