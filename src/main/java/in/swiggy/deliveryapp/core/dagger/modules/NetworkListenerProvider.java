/*
 * Supplies a RequestMetadataLogger from NetworkModule.provideNetworkTraceLogger, giving it the
 * core AnalyticsManager. get() goes through provide, which resolves the AnalyticsManager Provider,
 * and then proxyProvideNetworkTraceLogger, which calls the module and rejects null.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.network.listener.RequestMetadataLogger;

import javax.inject.Provider;

public final class NetworkListenerProvider implements Provider<RequestMetadataLogger> {
  public final NetworkModule module;

  /**
   * Holds the core.analytics AnalyticsManager, not the analytics.manager type that shares the
   * simple name.
   */
  public final Provider<AnalyticsManager> nativeAnalyticsTrackerProvider;

  public NetworkListenerProvider(
      NetworkModule module, Provider<AnalyticsManager> nativeAnalyticsTrackerProvider) {
    this.module = module;
    this.nativeAnalyticsTrackerProvider = nativeAnalyticsTrackerProvider;
  }

  @Override
  public RequestMetadataLogger get() {
    return provide(module, nativeAnalyticsTrackerProvider);
  }

  public static NetworkListenerProvider create(
      NetworkModule module, Provider<AnalyticsManager> nativeAnalyticsTrackerProvider) {
    return new NetworkListenerProvider(module, nativeAnalyticsTrackerProvider);
  }

  public static RequestMetadataLogger provide(
      NetworkModule module, Provider<AnalyticsManager> nativeAnalyticsTrackerProvider) {
    // The tracker is resolved per call, so each logger receives whatever the Provider returns at
    // that moment.
    return proxyProvideNetworkTraceLogger(module, nativeAnalyticsTrackerProvider.get());
  }

  public static RequestMetadataLogger proxyProvideNetworkTraceLogger(
      NetworkModule instance, AnalyticsManager nativeAnalyticsTracker) {
    return Preconditions.checkNotNull(
        instance.provideNetworkTraceLogger(nativeAnalyticsTracker),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
