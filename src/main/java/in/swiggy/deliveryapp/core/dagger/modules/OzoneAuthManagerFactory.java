/*
 * Obtains an OzoneAuthManager on demand. get() forwards the stored module and four Providers to
 * proxyProvideAuthManager, which resolves them in the order remote config, ContextUtils,
 * ProfileConfig, AnalyticsManager and passes the results to provideAuthManager. That method calls
 * the module and refuses a null result. The names differ between layers: the static methods say
 * AuthManager, while the module method is provideOzoneAuthPreference, so a rename on the module
 * side has to be matched inside provideAuthManager.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.commons.utils.ContextUtils;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.auth.OzoneAuthManager;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfig;

import javax.inject.Provider;

/**
 * Supplies OzoneAuthManager through AppModule.provideOzoneAuthPreference. That method
 * receives remote config, ContextUtils, profile config and analytics.
 */
public final class OzoneAuthManagerFactory implements Provider<OzoneAuthManager> {
  public final AppModule module;

  public final Provider<FirebaseRemoteConfigApi> firebaseRemoteConfigProvider;

  public final Provider<ContextUtils> contextUtilsProvider;

  public final Provider<ProfileConfig> deProfileManagerProvider;

  public final Provider<AnalyticsManager> analyticsManagerProvider;

  /**
   * Keeps the Providers without calling them, so no dependency is built until the first get().
   */
  public OzoneAuthManagerFactory(AppModule module,
      Provider<FirebaseRemoteConfigApi> firebaseRemoteConfigProvider,
      Provider<ContextUtils> contextUtilsProvider,
      Provider<ProfileConfig> deProfileManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    this.module = module;
    this.firebaseRemoteConfigProvider = firebaseRemoteConfigProvider;
    this.contextUtilsProvider = contextUtilsProvider;
    this.deProfileManagerProvider = deProfileManagerProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  public static OzoneAuthManagerFactory create(AppModule module,
      Provider<FirebaseRemoteConfigApi> firebaseRemoteConfigProvider,
      Provider<ContextUtils> contextUtilsProvider,
      Provider<ProfileConfig> deProfileManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    return new OzoneAuthManagerFactory(module, firebaseRemoteConfigProvider, contextUtilsProvider, deProfileManagerProvider, analyticsManagerProvider);
  }

  public static OzoneAuthManager proxyProvideAuthManager(
      AppModule instance, Provider<FirebaseRemoteConfigApi> firebaseRemoteConfigProvider,
      Provider<ContextUtils> contextUtilsProvider, Provider<ProfileConfig> deProfileManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    // Every get() calls each Provider once here. This class adds no caching, so whether instances
    // are reused depends entirely on how those Providers behave.
    return provideAuthManager(instance, firebaseRemoteConfigProvider.get(), contextUtilsProvider.get(), deProfileManagerProvider.get(), analyticsManagerProvider.get());
  }

  public static OzoneAuthManager provideAuthManager(
      AppModule instance, FirebaseRemoteConfigApi firebaseRemoteConfig,
      ContextUtils contextUtils, ProfileConfig deProfileManager,
      AnalyticsManager analyticsManager) {
    // A null from the module becomes a NullPointerException with this message instead of reaching
    // injection sites.
    return Preconditions.checkNotNull(instance.provideOzoneAuthPreference(firebaseRemoteConfig, contextUtils, deProfileManager, analyticsManager), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public OzoneAuthManager get() {
    return proxyProvideAuthManager(module, firebaseRemoteConfigProvider, contextUtilsProvider, deProfileManagerProvider, analyticsManagerProvider);
  }
}
