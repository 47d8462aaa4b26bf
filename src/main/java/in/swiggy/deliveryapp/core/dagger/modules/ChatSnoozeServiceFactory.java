/*
 * Builds a SnoozeController on demand. get() passes the three stored providers to
 * provideWithProviders, which resolves each one and hands the values to provideChatSnoozeService.
 * That method calls the module and rejects a null result. The constructor and create() only store
 * references, so no dependency is touched until get() runs. No instance is kept, so every get()
 * asks the module again, and any sharing of one SnoozeController has to come from the module
 * itself.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.commons.rx.SchedulerProvider;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.services.chat.SnoozeController;

import javax.inject.Provider;

/**
 * This factory yields a SnoozeController, built by AppServicesModule.provideChatSnoozeService.
 * That is the same type ChatServiceManagerFactory takes as its snooze dependency.
 */
public final class ChatSnoozeServiceFactory implements Provider<SnoozeController> {
  /**
   * The module whose provideChatSnoozeService does the actual construction. It is passed as the
   * receiver on every call.
   */
  public final AppServicesModule module;

  public final javax.inject.Provider<FirebaseRemoteConfigApi> swiggyRNFirebaseConfigProvider;

  public final javax.inject.Provider<AnalyticsManager> nativeAnalyticsTrackerProvider;

  public final javax.inject.Provider<SchedulerProvider> rxSchedulersProvider;

  /**
   * Stores the references only. A null provider is not checked here and would surface as a
   * NullPointerException at the first get().
   */
  public ChatSnoozeServiceFactory(
      AppServicesModule module,
      javax.inject.Provider<FirebaseRemoteConfigApi> swiggyRNFirebaseConfigProvider,
      javax.inject.Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      javax.inject.Provider<SchedulerProvider> rxSchedulersProvider) {
    this.module = module;
    this.swiggyRNFirebaseConfigProvider = swiggyRNFirebaseConfigProvider;
    this.nativeAnalyticsTrackerProvider = nativeAnalyticsTrackerProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
  }

  @Override
  public SnoozeController get() {
    return provideWithProviders(module, swiggyRNFirebaseConfigProvider, nativeAnalyticsTrackerProvider, rxSchedulersProvider);
  }

  public static ChatSnoozeServiceFactory create(
      AppServicesModule module,
      javax.inject.Provider<FirebaseRemoteConfigApi> swiggyRNFirebaseConfigProvider,
      javax.inject.Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      javax.inject.Provider<SchedulerProvider> rxSchedulersProvider) {
    return new ChatSnoozeServiceFactory(module, swiggyRNFirebaseConfigProvider, nativeAnalyticsTrackerProvider, rxSchedulersProvider);
  }

  /**
   * Takes values that are already resolved, so a caller holding the three objects can build a
   * controller without any providers.
   */
  public static SnoozeController provideChatSnoozeService(
      AppServicesModule instance, FirebaseRemoteConfigApi swiggyRNFirebaseConfig,
      AnalyticsManager nativeAnalyticsTracker, SchedulerProvider rxSchedulers) {
    // A null result from provideChatSnoozeService throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideChatSnoozeService(swiggyRNFirebaseConfig, nativeAnalyticsTracker, rxSchedulers), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * If one provider throws, the providers after it and the module call are skipped.
   */
  public static SnoozeController provideWithProviders(
      AppServicesModule instance, javax.inject.Provider<FirebaseRemoteConfigApi> swiggyRNFirebaseConfigProvider,
      javax.inject.Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      javax.inject.Provider<SchedulerProvider> rxSchedulersProvider) {
    // Remote config, analytics and schedulers are resolved in that order on every call. Nothing is
    // reused between calls.
    return provideChatSnoozeService(instance, swiggyRNFirebaseConfigProvider.get(), nativeAnalyticsTrackerProvider.get(), rxSchedulersProvider.get());
  }
}
