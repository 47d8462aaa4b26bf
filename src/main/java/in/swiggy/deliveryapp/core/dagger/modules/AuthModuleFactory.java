/*
 * Builds an AuthModule by handing nine dependencies to AppModule.provideAuthModule. The
 * constructor or create stores the module and one Provider per dependency. Each get() call goes
 * through provideAuthModule, which calls get() on every provider, and then through
 * proxyProvideAuthModule, which invokes the module method and rejects a null result. Nothing is
 * cached in this class, so each get() asks AppModule for a new result and asks every dependency
 * provider again. Whether those providers return shared instances depends on them, not on this
 * factory.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import android.content.SharedPreferences;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.commons.rx.SchedulerProvider;
import in.swiggy.deliveryapp.commons.utils.ContextUtils;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.auth.AuthModule;
import in.swiggy.deliveryapp.core.auth.OzoneAuthManager;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfig;
import in.swiggy.deliveryapp.network.dagger.INetworkClient;
import in.swiggy.l10n.library.L10nAgent;

import javax.inject.Provider;

public final class AuthModuleFactory implements Provider {
  /**
   * The AppModule whose provideAuthModule method does the actual construction; being final, it is
   * fixed for the life of this factory.
   */
  public final AppModule module;

  /**
   * Dependencies are held as Provider rather than as resolved values, so each one is resolved only
   * when get() runs, not when the factory is built.
   */
  public final Provider<INetworkClient> networkClientProvider;

  public final Provider<ProfileConfig> deProfileManagerProvider;

  public final Provider<FirebaseRemoteConfigApi> firebaseRemoteConfigProvider;

  public final Provider<SharedPreferences> sharedPreferencesProvider;

  public final Provider<AnalyticsManager> analyticsManagerProvider;

  public final Provider<ContextUtils> contextUtilsProvider;

  public final Provider<OzoneAuthManager> ozoneAuthPreferenceProvider;

  public final Provider<SchedulerProvider> rxSchedulersProvider;

  public final Provider<L10nAgent> l10nAgentProvider;

  public AuthModuleFactory(AppModule module, Provider<INetworkClient>  networkClientProvider,
      Provider<ProfileConfig>  deProfileManagerProvider,
      Provider<FirebaseRemoteConfigApi>  firebaseRemoteConfigProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<ContextUtils> contextUtilsProvider,
      Provider<OzoneAuthManager> ozoneAuthPreferenceProvider,
      Provider<SchedulerProvider>  rxSchedulersProvider, Provider<L10nAgent> l10nAgentProvider) {
    // No argument is null-checked here; a null provider fails only later, with a
    // NullPointerException, when get() calls it.
    this.module = module;
    this.networkClientProvider = networkClientProvider;
    this.deProfileManagerProvider = deProfileManagerProvider;
    this.firebaseRemoteConfigProvider = firebaseRemoteConfigProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.contextUtilsProvider = contextUtilsProvider;
    this.ozoneAuthPreferenceProvider = ozoneAuthPreferenceProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
    this.l10nAgentProvider = l10nAgentProvider;
  }

  @Override
  public AuthModule get() {
    // Delegates to the static helper, so callers of provideAuthModule and this instance path share
    // one code path.
    return provideAuthModule(module, networkClientProvider, deProfileManagerProvider,
        firebaseRemoteConfigProvider, sharedPreferencesProvider, analyticsManagerProvider,
        contextUtilsProvider, ozoneAuthPreferenceProvider, rxSchedulersProvider, l10nAgentProvider);
  }

  /**
   * Static equivalent of the constructor that returns a new factory on each call, so two calls
   * with the same providers give two independent factories.
   */
  public static AuthModuleFactory create(AppModule module, Provider<INetworkClient>  networkClientProvider,
      Provider<ProfileConfig> deProfileManagerProvider,
      Provider<FirebaseRemoteConfigApi> firebaseRemoteConfigProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<ContextUtils> contextUtilsProvider,
      Provider<OzoneAuthManager> ozoneAuthPreferenceProvider,
      Provider<SchedulerProvider>  rxSchedulersProvider, Provider<L10nAgent> l10nAgentProvider) {
    return new AuthModuleFactory(module, networkClientProvider, deProfileManagerProvider,
        firebaseRemoteConfigProvider, sharedPreferencesProvider, analyticsManagerProvider,
        contextUtilsProvider, ozoneAuthPreferenceProvider, rxSchedulersProvider, l10nAgentProvider);
  }

  public static AuthModule provideAuthModule(AppModule module,
      Provider<INetworkClient> networkClientProvider,
      Provider<ProfileConfig> deProfileManagerProvider,
      Provider<FirebaseRemoteConfigApi> firebaseRemoteConfigProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<ContextUtils> contextUtilsProvider,
      Provider<OzoneAuthManager> ozoneAuthPreferenceProvider,
      Provider<SchedulerProvider> rxSchedulersProvider, Provider<L10nAgent> l10nAgentProvider) {
    // Java evaluates these arguments left to right, so the providers are resolved in parameter
    // order, from the network client first to the l10n agent last. If one throws, the later
    // providers and the module method are not called.
    return proxyProvideAuthModule(module, networkClientProvider.get(),
        deProfileManagerProvider.get(), firebaseRemoteConfigProvider.get(),
        sharedPreferencesProvider.get(), analyticsManagerProvider.get(),
        contextUtilsProvider.get(), ozoneAuthPreferenceProvider.get(), rxSchedulersProvider.get(),
        l10nAgentProvider.get());
  }

  /**
   * Proxies {@link AppModule#provideAuthModule(INetworkClient networkClient,
      ProfileConfig deProfileManager, FirebaseRemoteConfigApi firebaseRemoteConfig,
      SharedPreferences sharedPreferences, AnalyticsManager analyticsManager,
      ContextUtils contextUtils, OzoneAuthManager ozoneAuthPreference,
      SchedulerProvider rxSchedulers, L10nAgent l10nAgent)}.
   */
  public static AuthModule proxyProvideAuthModule(AppModule instance,
      INetworkClient networkClient, ProfileConfig deProfileManager,
      FirebaseRemoteConfigApi firebaseRemoteConfig, SharedPreferences sharedPreferences,
      AnalyticsManager analyticsManager, ContextUtils contextUtils,
      OzoneAuthManager ozoneAuthPreference, SchedulerProvider rxSchedulers, L10nAgent l10nAgent) {
    // checkNotNull returns the module's AuthModule unchanged when it is non-null and otherwise
    // throws a NullPointerException carrying this message. Null dependency values are not checked
    // here and reach the module as they are.
    return Preconditions.checkNotNull(instance.provideAuthModule(networkClient, deProfileManager,
        firebaseRemoteConfig, sharedPreferences, analyticsManager, contextUtils,
        ozoneAuthPreference, rxSchedulers, l10nAgent),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
