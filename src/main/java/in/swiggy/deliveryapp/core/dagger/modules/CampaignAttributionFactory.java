/*
 * Builds an InstallReferrerTracker by delegating to AppModule.provideCampaignAttributionManager.
 * get() passes the stored providers to provideCampaignAttribution, which turns each into an
 * instance and hands them to provideCampaignAttributionChecked. That last step calls the module
 * and rejects a null result. The static methods let callers skip the factory object and pass
 * either providers or ready instances.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.commons.rx.SchedulerProvider;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.features.campaignAttribution.InstallReferrerTracker;

import javax.inject.Provider;

/**
 * Supplies InstallReferrerTracker through AppModule.provideCampaignAttributionManager.
 * Context, preferences, tracker, remote config and schedulers are held as providers and resolved
 * only when get() runs.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CampaignAttributionFactory implements Provider<InstallReferrerTracker> {
  // Stored rather than recreated, so every get() calls the same AppModule instance.
  public final AppModule module;

  public final Provider<Context> contextProvider;

  public final Provider<SharedPreferences> sharedPreferencesProvider;

  public final Provider<AnalyticsManager> nativeAnalyticsTrackerProvider;

  public final Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider;

  public final Provider<SchedulerProvider> rxSchedulersProvider;

  // Only assigns fields, so building the factory calls no provider. A null module or provider is
  // not caught here and fails only when get() dereferences it.
  public CampaignAttributionFactory(AppModule module, Provider<Context> contextProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider,
      Provider<SchedulerProvider> rxSchedulersProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.nativeAnalyticsTrackerProvider = nativeAnalyticsTrackerProvider;
    this.swiggyFirebaseRemoteConfigProvider = swiggyFirebaseRemoteConfigProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
  }

  // Each call resolves all five providers again and invokes the module again. This class caches
  // nothing, so whether callers share one tracker depends on the providers and the module.
  @Override
  public InstallReferrerTracker get() {
    return provideCampaignAttribution(module, contextProvider, sharedPreferencesProvider, nativeAnalyticsTrackerProvider, swiggyFirebaseRemoteConfigProvider, rxSchedulersProvider);
  }

  // Static counterpart of the constructor, with the same argument order and no added checks.
  public static CampaignAttributionFactory create(AppModule module,
      Provider<Context> contextProvider, Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider,
      Provider<SchedulerProvider> rxSchedulersProvider) {
    return new CampaignAttributionFactory(module, contextProvider, sharedPreferencesProvider, nativeAnalyticsTrackerProvider, swiggyFirebaseRemoteConfigProvider, rxSchedulersProvider);
  }

  public static InstallReferrerTracker provideCampaignAttribution(AppModule module,
      Provider<Context> contextProvider, Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider,
      Provider<SchedulerProvider> rxSchedulersProvider) {
    // Java evaluates arguments left to right, so the providers are queried in this order: context,
    // preferences, analytics, remote config, then schedulers. An exception from one leaves the
    // later providers uncalled and skips the module.
    return provideCampaignAttributionChecked(module, contextProvider.get(), sharedPreferencesProvider.get(), nativeAnalyticsTrackerProvider.get(), swiggyFirebaseRemoteConfigProvider.get(), rxSchedulersProvider.get());
  }

  // For callers that already hold the five instances, which go to the module unchanged.
  public static InstallReferrerTracker provideCampaignAttributionChecked(AppModule module,
      Context context, SharedPreferences sharedPreferences,
      AnalyticsManager nativeAnalyticsTracker,
      FirebaseRemoteConfigApi swiggyFirebaseRemoteConfig, SchedulerProvider rxSchedulers) {
    // If the module returns null, Preconditions.checkNotNull throws NullPointerException with this
    // message.
    return Preconditions.checkNotNull(module.provideCampaignAttributionManager(context, sharedPreferences, nativeAnalyticsTracker, swiggyFirebaseRemoteConfig, rxSchedulers), "Cannot return null from a non-@Nullable @Provides method");
  }
}
