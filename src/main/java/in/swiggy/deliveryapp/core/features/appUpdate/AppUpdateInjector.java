/*
 * Static setters write a context helper, a remote-config client and an analytics tracker straight
 * into fields of an AppUpdateManagerImpl instance. Each setter touches exactly one field and
 * nothing else, so the three calls do not depend on one another and can run in any order.
 */
package in.swiggy.deliveryapp.core.features.appUpdate;

import in.swiggy.deliveryapp.commons.utils.ContextUtils;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;

public final class AppUpdateInjector {
  public static void setContextUtils(AppUpdateManagerImpl instance, ContextUtils contextUtils) {
    instance.contextUtils = contextUtils;
  }

  public static void setRemoteConfig(AppUpdateManagerImpl instance,
      FirebaseRemoteConfigApi firebaseRemoteConfig) {
    instance.firebaseRemoteConfig = firebaseRemoteConfig;
  }

  public static void setAnalyticsTracker(AppUpdateManagerImpl instance,
      AnalyticsManager nativeAnalyticsTracker) {
    instance.nativeAnalyticsTracker = nativeAnalyticsTracker;
  }
}
