/*
 * Supplies the list of OkHttp interceptors that NetworkModule.provideAnalyticsInterceptors builds
 * around an AnalyticsManager taken from an injected Provider. Each get() resolves the tracker,
 * passes it to the module method and rejects a null list, and nothing here caches the list between
 * calls.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import java.util.ArrayList;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;

import okhttp3.Interceptor;

public final class AnalyticsInterceptorsFactory implements Provider {
  public final NetworkModule module;

  public final Provider<AnalyticsManager> nativeAnalyticsTrackerProvider;

  public AnalyticsInterceptorsFactory(NetworkModule module,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider) {
    this.module = module;
    this.nativeAnalyticsTrackerProvider = nativeAnalyticsTrackerProvider;
  }

  public static AnalyticsInterceptorsFactory create(NetworkModule module,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider) {
    return new AnalyticsInterceptorsFactory(module, nativeAnalyticsTrackerProvider);
  }

  public static ArrayList<Interceptor> provideAnalyticsInterceptorsFromProvider(
      NetworkModule module, Provider<AnalyticsManager> nativeAnalyticsTrackerProvider) {
    // The tracker is resolved before the module is called, so if this provider throws, the module
    // method never runs.
    return provideAnalyticsInterceptors(module, nativeAnalyticsTrackerProvider.get());
  }

  public static ArrayList<Interceptor> provideAnalyticsInterceptors(NetworkModule instance,
      AnalyticsManager nativeAnalyticsTracker) {
    // Preconditions.checkNotNull throws NullPointerException with this message if the module
    // returns null. An empty list passes through unchanged.
    return Preconditions.checkNotNull(instance.provideAnalyticsInterceptors(nativeAnalyticsTracker), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ArrayList<Interceptor> get() {
    return provideAnalyticsInterceptorsFromProvider(module, nativeAnalyticsTrackerProvider);
  }
}
