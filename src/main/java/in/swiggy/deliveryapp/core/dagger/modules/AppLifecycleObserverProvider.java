/*
 * Supplies an AppLifecycleObserver by passing a Context, a ProfileConfig, the core
 * AnalyticsManager and a FirebaseRemoteConfigApi to AppModule.provideAppLifecycleObserver. get()
 * hands the stored Providers to provide, which resolves each one. proxyProvideAppLifecycleObserver
 * then calls the module and rejects a null result. Nothing is kept between calls, so every get()
 * resolves all four dependencies and calls the module again.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import android.content.Context;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfig;
import in.swiggy.deliveryapp.core.lifecycle.AppLifecycleObserver;

import javax.inject.Provider;

public final class AppLifecycleObserverProvider implements Provider<AppLifecycleObserver> {
  /**
   * The module whose provideAppLifecycleObserver builds each result. The reference is shared, so
   * any state inside the module is seen by every call.
   */
  public final AppModule module;

  public final Provider<Context> contextProvider;

  public final Provider<ProfileConfig> deProfileManagerProvider;

  public final Provider<AnalyticsManager> nativeAnalyticsTrackerProvider;

  public final Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider;

  public AppLifecycleObserverProvider(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<ProfileConfig> deProfileManagerProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.deProfileManagerProvider = deProfileManagerProvider;
    this.nativeAnalyticsTrackerProvider = nativeAnalyticsTrackerProvider;
    this.swiggyFirebaseRemoteConfigProvider = swiggyFirebaseRemoteConfigProvider;
  }

  @Override
  public AppLifecycleObserver get() {
    return provide(
        module,
        contextProvider,
        deProfileManagerProvider,
        nativeAnalyticsTrackerProvider,
        swiggyFirebaseRemoteConfigProvider);
  }

  /**
   * Static counterpart of the constructor. The Providers are stored but not called, so nothing is
   * resolved until get().
   */
  public static AppLifecycleObserverProvider create(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<ProfileConfig> deProfileManagerProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider) {
    return new AppLifecycleObserverProvider(
        module,
        contextProvider,
        deProfileManagerProvider,
        nativeAnalyticsTrackerProvider,
        swiggyFirebaseRemoteConfigProvider);
  }

  /**
   * Resolves the Providers in argument order, Context first and FirebaseRemoteConfigApi last. If
   * one get() throws, the later Providers are not called and the module is never reached.
   */
  public static AppLifecycleObserver provide(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<ProfileConfig> deProfileManagerProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider) {
    return proxyProvideAppLifecycleObserver(
        module,
        contextProvider.get(),
        deProfileManagerProvider.get(),
        nativeAnalyticsTrackerProvider.get(),
        swiggyFirebaseRemoteConfigProvider.get());
  }

  /**
   * Takes values that are already resolved, so a caller holding the four dependencies can build
   * the observer without Providers and still gets the null check.
   */
  public static AppLifecycleObserver proxyProvideAppLifecycleObserver(
      AppModule instance,
      Context context,
      ProfileConfig deProfileManager,
      AnalyticsManager nativeAnalyticsTracker,
      FirebaseRemoteConfigApi swiggyFirebaseRemoteConfig) {
    // A null from the module becomes a NullPointerException with this message here, instead of a
    // null being injected into a consumer.
    return Preconditions.checkNotNull(
        instance.provideAppLifecycleObserver(
            context, deProfileManager, nativeAnalyticsTracker, swiggyFirebaseRemoteConfig),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
