/*
 * Supplies a ChatHandlerFactory built by AppServicesModule.provideNotificationManager from nine
 * dependencies. These are a context, a lazy sync queue, two distinct AnalyticsManager types,
 * schedulers, profile config, a trip status tracker, a communicator provider and a location
 * settings monitor. The constructor and create only store the module and the nine providers. get()
 * passes them to provideNotification, which resolves each in declaration order and forwards the
 * instances to provideNotificationChecked. That method calls the module and refuses a null result.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import android.content.Context;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.commons.location.LocationSettingMonitor;
import in.swiggy.deliveryapp.commons.rx.SchedulerProvider;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfig;
import in.swiggy.deliveryapp.core.notification.ChatHandlerFactory;
import in.swiggy.deliveryapp.core.notification.communicator.CommunicatorProvider;
import in.swiggy.deliveryapp.core.services.sync.lazyupdates.LazySyncQueue;
import in.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NotificationFactory implements Provider<ChatHandlerFactory> {
  public final AppServicesModule module;

  public final Provider<Context> contextProvider;

  public final Provider<LazySyncQueue> lazySyncServiceProvider;

  // Typed with the core.analytics AnalyticsManager imported above.
  public final Provider<AnalyticsManager> nativeAnalyticsTrackerProvider;

  public final Provider<SchedulerProvider> rxSchedulersProvider;

  public final Provider<ProfileConfig> deProfileManagerProvider;

  public final Provider<TripStatusTracker> entityStatusTrackerProvider;

  public final Provider<CommunicatorProvider> notificationCommunicatorProvider;

  public final Provider<LocationSettingMonitor> locationSettingsMonitorProvider;

  // Uses the fully qualified analytics.manager AnalyticsManager, a different type from the
  // imported one held by nativeAnalyticsTrackerProvider. Keep the two in their separate positions
  // when changing any of these signatures.
  public final Provider<in.swiggy.deliveryapp.analytics.manager.AnalyticsManager> analyticsManagerProvider;

  // Assigns fields only. No provider is called and no argument is checked, so a null provider
  // fails only when get() reaches it.
  public NotificationFactory(AppServicesModule module, Provider<Context> contextProvider,
      Provider<LazySyncQueue> lazySyncServiceProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider,
      Provider<ProfileConfig> deProfileManagerProvider,
      Provider<TripStatusTracker> entityStatusTrackerProvider,
      Provider<CommunicatorProvider> notificationCommunicatorProvider,
      Provider<LocationSettingMonitor> locationSettingsMonitorProvider,
      Provider<in.swiggy.deliveryapp.analytics.manager.AnalyticsManager> analyticsManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.lazySyncServiceProvider = lazySyncServiceProvider;
    this.nativeAnalyticsTrackerProvider = nativeAnalyticsTrackerProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
    this.deProfileManagerProvider = deProfileManagerProvider;
    this.entityStatusTrackerProvider = entityStatusTrackerProvider;
    this.notificationCommunicatorProvider = notificationCommunicatorProvider;
    this.locationSettingsMonitorProvider = locationSettingsMonitorProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  @Override
  public ChatHandlerFactory get() {
    // Resolves all nine providers and calls the module on each call, with no caching in this
    // factory. The argument order here must match the parameter list of provideNotification.
    return provideNotification(module, contextProvider, lazySyncServiceProvider, nativeAnalyticsTrackerProvider, rxSchedulersProvider, deProfileManagerProvider, entityStatusTrackerProvider, notificationCommunicatorProvider, locationSettingsMonitorProvider, analyticsManagerProvider);
  }

  public static NotificationFactory create(AppServicesModule module,
      Provider<Context> contextProvider, Provider<LazySyncQueue> lazySyncServiceProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider,
      Provider<ProfileConfig> deProfileManagerProvider,
      Provider<TripStatusTracker> entityStatusTrackerProvider,
      Provider<CommunicatorProvider> notificationCommunicatorProvider,
      Provider<LocationSettingMonitor> locationSettingsMonitorProvider,
      Provider<in.swiggy.deliveryapp.analytics.manager.AnalyticsManager> analyticsManagerProvider) {
    // Same argument order as the constructor, with no added validation.
    return new NotificationFactory(module, contextProvider, lazySyncServiceProvider, nativeAnalyticsTrackerProvider, rxSchedulersProvider, deProfileManagerProvider, entityStatusTrackerProvider, notificationCommunicatorProvider, locationSettingsMonitorProvider, analyticsManagerProvider);
  }

  public static ChatHandlerFactory provideNotification(AppServicesModule module,
      Provider<Context> contextProvider, Provider<LazySyncQueue> lazySyncServiceProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider,
      Provider<ProfileConfig> deProfileManagerProvider,
      Provider<TripStatusTracker> entityStatusTrackerProvider,
      Provider<CommunicatorProvider> notificationCommunicatorProvider,
      Provider<LocationSettingMonitor> locationSettingsMonitorProvider,
      Provider<in.swiggy.deliveryapp.analytics.manager.AnalyticsManager> analyticsManagerProvider) {
    // Providers are resolved left to right, from context to analyticsManager. An exception from
    // one leaves the later providers uncalled and skips the module call.
    return provideNotificationChecked(module, contextProvider.get(), lazySyncServiceProvider.get(), nativeAnalyticsTrackerProvider.get(), rxSchedulersProvider.get(), deProfileManagerProvider.get(), entityStatusTrackerProvider.get(), notificationCommunicatorProvider.get(), locationSettingsMonitorProvider.get(), analyticsManagerProvider.get());
  }

  // For callers that already have the nine instances. Here notificationCommunicatorProvider is a
  // resolved CommunicatorProvider, not a javax Provider.
  public static ChatHandlerFactory provideNotificationChecked(AppServicesModule module,
      Context context, LazySyncQueue lazySyncService, AnalyticsManager nativeAnalyticsTracker,
      SchedulerProvider rxSchedulers, ProfileConfig deProfileManager,
      TripStatusTracker entityStatusTracker, CommunicatorProvider notificationCommunicatorProvider,
      LocationSettingMonitor locationSettingsMonitor,
      in.swiggy.deliveryapp.analytics.manager.AnalyticsManager analyticsManager) {
    // checkNotNull throws NullPointerException with this message if provideNotificationManager
    // returns null.
    return Preconditions.checkNotNull(module.provideNotificationManager(context, lazySyncService, nativeAnalyticsTracker, rxSchedulers, deProfileManager, entityStatusTracker, notificationCommunicatorProvider, locationSettingsMonitor, analyticsManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
