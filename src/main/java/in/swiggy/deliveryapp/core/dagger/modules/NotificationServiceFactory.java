/*
 * Assembles a NotificationHandlerFactory from ten dependencies by calling
 * NotificationModule.provideNotificationHandler. get() passes the stored providers to
 * proxyProvideNotificationService, which resolves every one in declaration order and forwards the
 * values to provideNotificationService. There the module runs, and a null result is turned into a
 * NullPointerException with a fixed message. The class keeps only the module and the providers, so
 * each get() asks the module for a new handler factory. Two dependencies share the simple name
 * AnalyticsManager but come from different packages, so one is written with its full package name
 * throughout.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import android.content.Context;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.commons.location.LocationSettingMonitor;
import in.swiggy.deliveryapp.commons.rx.SchedulerProvider;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfig;
import in.swiggy.deliveryapp.core.notification.NotificationHandlerFactory;
import in.swiggy.deliveryapp.core.notification.communicator.CommunicatorProvider;
import in.swiggy.deliveryapp.core.services.sync.lazyupdates.LazySyncQueue;
import in.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker;
import in.swiggy.deliveryapp.core.utils.notification.NotificationService;

import javax.inject.Provider;

/**
 * get() returns a NotificationHandlerFactory, while NotificationService is only one of its inputs.
 */
public final class NotificationServiceFactory implements Provider<NotificationHandlerFactory> {
  public final NotificationModule module;

  public final Provider<Context> contextProvider;

  public final Provider<LazySyncQueue> lazySyncServiceProvider;

  /**
   * Yields the AnalyticsManager imported from the core.analytics package; the one from the
   * analytics.manager package comes from analyticsManagerProvider.
   */
  public final Provider<AnalyticsManager> nativeAnalyticsTrackerProvider;

  public final Provider<SchedulerProvider> rxSchedulersProvider;

  public final Provider<ProfileConfig> deProfileManagerProvider;

  public final Provider<TripStatusTracker> entityStatusTrackerProvider;

  public final Provider<CommunicatorProvider> notificationCommunicatorProvider;

  public final Provider<LocationSettingMonitor> locationSettingsMonitorProvider;

  /**
   * Its type is in a different package from nativeAnalyticsTrackerProvider's despite the shared
   * simple name. The two keep fixed positions in every method here: this one ninth and the other
   * third.
   */
  public final Provider<in.swiggy.deliveryapp.analytics.manager.AnalyticsManager> analyticsManagerProvider;

  public final Provider<NotificationService> notificationUtilsImplProvider;

  /**
   * Stores all ten providers without calling any of them; nothing is resolved until get().
   */
  public NotificationServiceFactory(
      NotificationModule module,
      Provider<Context> contextProvider,
      Provider<LazySyncQueue> lazySyncServiceProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider,
      Provider<ProfileConfig> deProfileManagerProvider,
      Provider<TripStatusTracker> entityStatusTrackerProvider,
      Provider<CommunicatorProvider> notificationCommunicatorProvider,
      Provider<LocationSettingMonitor> locationSettingsMonitorProvider,
      Provider<in.swiggy.deliveryapp.analytics.manager.AnalyticsManager> analyticsManagerProvider,
      Provider<NotificationService> notificationUtilsImplProvider) {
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
    this.notificationUtilsImplProvider = notificationUtilsImplProvider;
  }

  /**
   * Static counterpart of the constructor, with identical parameter order.
   */
  public static NotificationServiceFactory create(
      NotificationModule module,
      Provider<Context> contextProvider,
      Provider<LazySyncQueue> lazySyncServiceProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider,
      Provider<ProfileConfig> deProfileManagerProvider,
      Provider<TripStatusTracker> entityStatusTrackerProvider,
      Provider<CommunicatorProvider> notificationCommunicatorProvider,
      Provider<LocationSettingMonitor> locationSettingsMonitorProvider,
      Provider<in.swiggy.deliveryapp.analytics.manager.AnalyticsManager> analyticsManagerProvider,
      Provider<NotificationService> notificationUtilsImplProvider) {
    return new NotificationServiceFactory(
        module,
        contextProvider,
        lazySyncServiceProvider,
        nativeAnalyticsTrackerProvider,
        rxSchedulersProvider,
        deProfileManagerProvider,
        entityStatusTrackerProvider,
        notificationCommunicatorProvider,
        locationSettingsMonitorProvider,
        analyticsManagerProvider,
        notificationUtilsImplProvider);
  }

  /**
   * Calls get() on the ten providers one by one in the listed order; if any throws, the later ones
   * are not resolved and the module is not called. The resolved values are forwarded in the same
   * positions they were received.
   */
  public static NotificationHandlerFactory proxyProvideNotificationService(
      NotificationModule instance,
      Provider<Context> contextProvider,
      Provider<LazySyncQueue> lazySyncServiceProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider,
      Provider<ProfileConfig> deProfileManagerProvider,
      Provider<TripStatusTracker> entityStatusTrackerProvider,
      Provider<CommunicatorProvider> notificationCommunicatorProvider,
      Provider<LocationSettingMonitor> locationSettingsMonitorProvider,
      Provider<in.swiggy.deliveryapp.analytics.manager.AnalyticsManager> analyticsManagerProvider,
      Provider<NotificationService> notificationUtilsImplProvider) {
    return provideNotificationService(
        instance,
        contextProvider.get(),
        lazySyncServiceProvider.get(),
        nativeAnalyticsTrackerProvider.get(),
        rxSchedulersProvider.get(),
        deProfileManagerProvider.get(),
        entityStatusTrackerProvider.get(),
        notificationCommunicatorProvider.get(),
        locationSettingsMonitorProvider.get(),
        analyticsManagerProvider.get(),
        notificationUtilsImplProvider.get());
  }

  /**
   * Takes the resolved values directly, for callers that already hold them; the module reference
   * must be non-null, since the method is called on it.
   */
  public static NotificationHandlerFactory provideNotificationService(
      NotificationModule instance,
      Context context,
      LazySyncQueue lazySyncService,
      AnalyticsManager nativeAnalyticsTracker,
      SchedulerProvider rxSchedulers,
      ProfileConfig deProfileManager,
      TripStatusTracker entityStatusTracker,
      CommunicatorProvider notificationCommunicatorProvider,
      LocationSettingMonitor locationSettingsMonitor,
      in.swiggy.deliveryapp.analytics.manager.AnalyticsManager analyticsManager,
      NotificationService notificationUtilsImpl) {
    // The module's result is returned as is once it passes this check.
    return Preconditions.checkNotNull(
        instance.provideNotificationHandler(
            context,
            lazySyncService,
            nativeAnalyticsTracker,
            rxSchedulers,
            deProfileManager,
            entityStatusTracker,
            notificationCommunicatorProvider,
            locationSettingsMonitor,
            analyticsManager,
            notificationUtilsImpl),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Each call resolves all ten dependencies afresh and builds a new handler factory through the
   * module.
   */
  @Override
  public NotificationHandlerFactory get() {
    return proxyProvideNotificationService(
        module,
        contextProvider,
        lazySyncServiceProvider,
        nativeAnalyticsTrackerProvider,
        rxSchedulersProvider,
        deProfileManagerProvider,
        entityStatusTrackerProvider,
        notificationCommunicatorProvider,
        locationSettingsMonitorProvider,
        analyticsManagerProvider,
        notificationUtilsImplProvider);
  }
}
