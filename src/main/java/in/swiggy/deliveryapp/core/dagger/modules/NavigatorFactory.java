/*
 * Produces a NavigationLauncher by asking LocationNavigationModule.provideLocationNavigator for
 * one, feeding it a Context, a TripStatusTracker, remote config and an AnalyticsManager. The
 * module and the four dependency Providers are fixed at construction. get() passes them to
 * proxyProvideNavigator, which resolves each Provider once, left to right, and hands the concrete
 * values to provideNavigator. Nothing is stored between calls, so every get() resolves the
 * dependencies again and asks the module anew.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import android.content.Context;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.features.locationNavigation.navigator.NavigationLauncher;
import in.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker;

import javax.inject.Provider;

public final class NavigatorFactory implements Provider<NavigationLauncher> {
  public final LocationNavigationModule module;

  public final Provider<Context> contextProvider;

  public final Provider<TripStatusTracker> entityStatusTrackerProvider;

  public final Provider<FirebaseRemoteConfigApi> firebaseRemoteConfigProvider;

  public final Provider<AnalyticsManager> nativeAnalyticsTrackerProvider;

  public NavigatorFactory(LocationNavigationModule module, Provider<Context> contextProvider,
      Provider<TripStatusTracker> entityStatusTrackerProvider,
      Provider<FirebaseRemoteConfigApi> firebaseRemoteConfigProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.entityStatusTrackerProvider = entityStatusTrackerProvider;
    this.firebaseRemoteConfigProvider = firebaseRemoteConfigProvider;
    this.nativeAnalyticsTrackerProvider = nativeAnalyticsTrackerProvider;
  }

  /**
   * Static counterpart of the constructor; it stores the arguments without resolving any Provider,
   * so no dependency is built until get() runs.
   */
  public static NavigatorFactory create(LocationNavigationModule module,
      Provider<Context> contextProvider,
      Provider<TripStatusTracker> entityStatusTrackerProvider,
      Provider<FirebaseRemoteConfigApi> firebaseRemoteConfigProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider) {
    return new NavigatorFactory(module, contextProvider, entityStatusTrackerProvider, firebaseRemoteConfigProvider, nativeAnalyticsTrackerProvider);
  }

  public static NavigationLauncher proxyProvideNavigator(
      LocationNavigationModule instance, Provider<Context> contextProvider,
      Provider<TripStatusTracker> entityStatusTrackerProvider,
      Provider<FirebaseRemoteConfigApi> firebaseRemoteConfigProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider) {
    // Each Provider.get() runs here once per call, so whether the values are shared or new depends
    // on those Providers, not on this class. Java evaluates the arguments before the call, so if
    // one Provider throws, the module is never reached.
    return provideNavigator(instance, contextProvider.get(), entityStatusTrackerProvider.get(), firebaseRemoteConfigProvider.get(), nativeAnalyticsTrackerProvider.get());
  }

  public static NavigationLauncher provideNavigator(
      LocationNavigationModule instance, Context context,
      TripStatusTracker entityStatusTracker,
      FirebaseRemoteConfigApi firebaseRemoteConfig, AnalyticsManager nativeAnalyticsTracker) {
    // Preconditions.checkNotNull throws a NullPointerException carrying this message if the module
    // returns null, so callers of get() never receive a null launcher.
    return Preconditions.checkNotNull(instance.provideLocationNavigator(context, entityStatusTracker, firebaseRemoteConfig, nativeAnalyticsTracker), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public NavigationLauncher get() {
    return proxyProvideNavigator(module, contextProvider, entityStatusTrackerProvider, firebaseRemoteConfigProvider, nativeAnalyticsTrackerProvider);
  }
}
