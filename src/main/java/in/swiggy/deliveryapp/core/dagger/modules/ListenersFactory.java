/*
 * Creates the app's StateListener by collecting nine collaborators and passing them to AppModule's
 * provideDeStateChangeListener: profile config, location data source, location sync provider,
 * remote config, analytics, location settings monitor, idle tracker, chat service manager and
 * schedulers. Each collaborator is held as a provider and is resolved only when get() runs, so the
 * listener is assembled from whatever those providers return at that moment. get() goes through
 * provideWithProviders, which resolves the providers, and then through provideListeners, which
 * calls the module and null-checks its result. Callers with the module in hand can use either
 * static step directly.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.commons.location.LocationSettingMonitor;
import in.swiggy.deliveryapp.commons.rx.SchedulerProvider;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfig;
import in.swiggy.deliveryapp.core.features.chat.ChatServiceManager;
import in.swiggy.deliveryapp.core.listeners.StateListener;
import in.swiggy.deliveryapp.core.services.location.datasource.LocationDataSource;
import in.swiggy.deliveryapp.core.services.location.sync.provider.SyncServiceProvider;
import in.swiggy.deliveryapp.core.trackers.idle.IdleTracker;

import javax.inject.Provider;

public final class ListenersFactory implements Provider<StateListener> {
  /**
   * The construction logic lives in this module. The factory only gathers the module's inputs and
   * checks its output.
   */
  public final AppModule module;

  public final javax.inject.Provider<ProfileConfig> deProfileManagerProvider;

  public final javax.inject.Provider<LocationDataSource> locationDataSourceProvider;

  /**
   * Despite the field name, this provider yields a SyncServiceProvider object, not a sync service.
   * It is passed through unchanged as the module's fourth argument.
   */
  public final javax.inject.Provider<SyncServiceProvider> locationSyncServiceProvider;

  public final javax.inject.Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider;

  public final javax.inject.Provider<AnalyticsManager> nativeAnalyticsTrackerProvider;

  public final javax.inject.Provider<LocationSettingMonitor> locationSettingsMonitorProvider;

  public final javax.inject.Provider<IdleTracker> idleStateTrackerProvider;

  /**
   * Resolving this provider may itself build a ChatServiceManager, so creating a listener can pull
   * in chat setup as well.
   */
  public final javax.inject.Provider<ChatServiceManager> chatServiceManagerProvider;

  public final javax.inject.Provider<SchedulerProvider> rxSchedulersProvider;

  public ListenersFactory(
      AppModule module, javax.inject.Provider<ProfileConfig> deProfileManagerProvider,
      javax.inject.Provider<LocationDataSource> locationDataSourceProvider,
      javax.inject.Provider<SyncServiceProvider> locationSyncServiceProvider,
      javax.inject.Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider,
      javax.inject.Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      javax.inject.Provider<LocationSettingMonitor> locationSettingsMonitorProvider,
      javax.inject.Provider<IdleTracker> idleStateTrackerProvider,
      javax.inject.Provider<ChatServiceManager> chatServiceManagerProvider,
      javax.inject.Provider<SchedulerProvider> rxSchedulersProvider) {
    // Each provider is stored as given, without a null check. A null one would surface as a
    // NullPointerException only when get() calls through it.
    this.module = module;
    this.deProfileManagerProvider = deProfileManagerProvider;
    this.locationDataSourceProvider = locationDataSourceProvider;
    this.locationSyncServiceProvider = locationSyncServiceProvider;
    this.swiggyFirebaseRemoteConfigProvider = swiggyFirebaseRemoteConfigProvider;
    this.nativeAnalyticsTrackerProvider = nativeAnalyticsTrackerProvider;
    this.locationSettingsMonitorProvider = locationSettingsMonitorProvider;
    this.idleStateTrackerProvider = idleStateTrackerProvider;
    this.chatServiceManagerProvider = chatServiceManagerProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
  }

  @Override
  public StateListener get() {
    // No result is cached here, so every get() resolves all nine providers again and runs the
    // module method again. Whether callers end up sharing one listener depends on whatever wraps
    // this factory.
    return provideWithProviders(module, deProfileManagerProvider, locationDataSourceProvider, locationSyncServiceProvider, swiggyFirebaseRemoteConfigProvider, nativeAnalyticsTrackerProvider, locationSettingsMonitorProvider, idleStateTrackerProvider, chatServiceManagerProvider, rxSchedulersProvider);
  }

  public static ListenersFactory create(
      AppModule module, javax.inject.Provider<ProfileConfig> deProfileManagerProvider,
      javax.inject.Provider<LocationDataSource> locationDataSourceProvider,
      javax.inject.Provider<SyncServiceProvider> locationSyncServiceProvider,
      javax.inject.Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider,
      javax.inject.Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      javax.inject.Provider<LocationSettingMonitor> locationSettingsMonitorProvider,
      javax.inject.Provider<IdleTracker> idleStateTrackerProvider,
      javax.inject.Provider<ChatServiceManager> chatServiceManagerProvider,
      javax.inject.Provider<SchedulerProvider> rxSchedulersProvider) {
    return new ListenersFactory(module, deProfileManagerProvider, locationDataSourceProvider, locationSyncServiceProvider, swiggyFirebaseRemoteConfigProvider, nativeAnalyticsTrackerProvider, locationSettingsMonitorProvider, idleStateTrackerProvider, chatServiceManagerProvider, rxSchedulersProvider);
  }

  /**
   * Entry point for callers that already hold all nine instances. The arguments are forwarded in
   * the same order to the module method, which is named provideDeStateChangeListener rather than
   * provideListeners.
   */
  public static StateListener provideListeners(
      AppModule instance, ProfileConfig deProfileManager, LocationDataSource locationDataSource,
      SyncServiceProvider locationSyncServiceProvider,
      FirebaseRemoteConfigApi swiggyFirebaseRemoteConfig, AnalyticsManager nativeAnalyticsTracker,
      LocationSettingMonitor locationSettingsMonitor, IdleTracker idleStateTracker,
      ChatServiceManager chatServiceManager, SchedulerProvider rxSchedulers) {
    // If the module returns null, this throws with the given message rather than handing a null
    // listener to the graph.
    return Preconditions.checkNotNull(instance.provideDeStateChangeListener(deProfileManager, locationDataSource, locationSyncServiceProvider, swiggyFirebaseRemoteConfig, nativeAnalyticsTracker, locationSettingsMonitor, idleStateTracker, chatServiceManager, rxSchedulers), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static StateListener provideWithProviders(
      AppModule instance, javax.inject.Provider<ProfileConfig> deProfileManagerProvider,
      javax.inject.Provider<LocationDataSource> locationDataSourceProvider,
      javax.inject.Provider<SyncServiceProvider> locationSyncServiceProvider,
      javax.inject.Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider,
      javax.inject.Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      javax.inject.Provider<LocationSettingMonitor> locationSettingsMonitorProvider,
      javax.inject.Provider<IdleTracker> idleStateTrackerProvider,
      javax.inject.Provider<ChatServiceManager> chatServiceManagerProvider,
      javax.inject.Provider<SchedulerProvider> rxSchedulersProvider) {
    // Resolution runs left to right, from profile config first to schedulers last. An exception
    // from any provider leaves the later ones unresolved and skips the module call entirely.
    return provideListeners(instance, deProfileManagerProvider.get(), locationDataSourceProvider.get(), locationSyncServiceProvider.get(), swiggyFirebaseRemoteConfigProvider.get(), nativeAnalyticsTrackerProvider.get(), locationSettingsMonitorProvider.get(), idleStateTrackerProvider.get(), chatServiceManagerProvider.get(), rxSchedulersProvider.get());
  }
}
