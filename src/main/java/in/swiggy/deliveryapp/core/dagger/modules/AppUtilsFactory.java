/*
 * Supplies DeviceSecurityChecker instances built by AppModule.provideFraudDetectionUtils from a
 * remote-config API and an analytics manager. get() hands the stored Providers to
 * proxyProvideUtils, which resolves them and calls provideUtils; that method null-checks the
 * module's result. Nothing is cached between get() calls.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.utils.DeviceSecurityChecker;

import javax.inject.Provider;

public final class AppUtilsFactory implements Provider {
  public final AppModule module;

  /**
   * Field names drop the Provider suffix that the constructor parameters use; both names refer to
   * the same Provider objects.
   */
  public final Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfig;

  public final Provider<AnalyticsManager> analyticsTracker;

  public AppUtilsFactory(AppModule module,
      Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider,
      Provider<AnalyticsManager> analyticsTrackerProvider) {
    this.module = module;
    this.swiggyFirebaseRemoteConfig = swiggyFirebaseRemoteConfigProvider;
    this.analyticsTracker = analyticsTrackerProvider;
  }

  public static AppUtilsFactory create(AppModule module,
      Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider,
      Provider<AnalyticsManager> analyticsTrackerProvider) {
    return new AppUtilsFactory(module, swiggyFirebaseRemoteConfigProvider, analyticsTrackerProvider);
  }

  public static DeviceSecurityChecker provideUtils(AppModule instance,
      FirebaseRemoteConfigApi swiggyFirebaseRemoteConfig, AnalyticsManager analyticsTracker) {
    // This factory method is named provideUtils but calls provideFraudDetectionUtils on the
    // module, so renaming either side means updating this call. A null result throws
    // NullPointerException.
    return Preconditions.checkNotNull(instance.provideFraudDetectionUtils(swiggyFirebaseRemoteConfig, analyticsTracker), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static DeviceSecurityChecker proxyProvideUtils(AppModule instance,
      Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider,
      Provider<AnalyticsManager> analyticsTrackerProvider) {
    // Remote config is resolved before analytics, following argument order.
    return provideUtils(instance, swiggyFirebaseRemoteConfigProvider.get(), analyticsTrackerProvider.get());
  }

  @Override
  public DeviceSecurityChecker get() {
    return proxyProvideUtils(module, swiggyFirebaseRemoteConfig, analyticsTracker);
  }
}
