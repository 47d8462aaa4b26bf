/*
 * Static setter that writes an analytics tracker directly into a KNNuggetActivity's
 * nativeAnalyticsTracker field.
 */
package in.swiggy.deliveryapp.core.knowSDK.ui;

import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;

public final class KNNuggetActivityInjector {
  public static void setAnalyticsTracker(KNNuggetActivity instance,
      AnalyticsManager nativeAnalyticsTracker) {
    instance.nativeAnalyticsTracker = nativeAnalyticsTracker;
  }
}
