/*
 * Static setter that writes an analytics tracker directly into a CourseListController's
 * nativeAnalyticsTracker field.
 */
package in.swiggy.deliveryapp.core.knowSDK.ui;

import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;

public final class KnowFragmentInjector {
  public static void setAnalyticsTracker(CourseListController instance,
      AnalyticsManager nativeAnalyticsTracker) {
    instance.nativeAnalyticsTracker = nativeAnalyticsTracker;
  }
}
