/*
 * Builds a ForegroundNotificationManager on demand by handing seven resolved dependencies to
 * ForegroundModule.provideForegroundServiceNotificationManager. The instance keeps the module and
 * one Provider per dependency. get() forwards them to the static provideInstance, which calls
 * get() on every Provider in parameter order and passes the results to
 * proxyProvideForegroundNotificationManager, which rejects a null result. The static methods let
 * callers that already hold Providers or resolved values skip building a factory. Nothing is
 * cached here, so each get() asks every Provider again and calls the module again.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.commons.rx.SchedulerProvider;
import in.swiggy.deliveryapp.commons.utils.ContextUtils;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfig;
import in.swiggy.deliveryapp.core.services.foreground.ForegroundNotificationManager;
import in.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker;
import in.swiggy.deliveryapp.core.trackers.vitals.VitalsTracker;
import in.swiggy.deliveryapp.core.utils.notification.NotificationService;

import javax.inject.Provider;

public final class ForegroundServiceFactory implements Provider<ForegroundNotificationManager> {
  /**
   * Module whose provide method does the actual construction; the same module object is used for
   * every get().
   */
  public final ForegroundModule module;

  public final Provider<VitalsTracker> deviceVitalsTrackerProvider;

  public final Provider<NotificationService> notificationUtilProvider;

  public final Provider<FirebaseRemoteConfigApi> remoteConfigProvider;

  public final Provider<TripStatusTracker> entityStatusTrackerProvider;

  public final Provider<SchedulerProvider> rxSchedulersProvider;

  public final Provider<ProfileConfig> deProfileManagerProvider;

  public final Provider<ContextUtils> contextUtilsProvider;

  /**
   * Stores the references without calling any Provider, so no dependency is resolved until get().
   * Nulls are not checked here; a null module or Provider only fails with NullPointerException
   * when get() dereferences it.
   */
  public ForegroundServiceFactory(ForegroundModule module,
      Provider<VitalsTracker> deviceVitalsTrackerProvider,
      Provider<NotificationService> notificationUtilProvider,
      Provider<FirebaseRemoteConfigApi> remoteConfigProvider,
      Provider<TripStatusTracker> entityStatusTrackerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider,
      Provider<ProfileConfig> deProfileManagerProvider,
      Provider<ContextUtils> contextUtilsProvider) {
    this.module = module;
    this.deviceVitalsTrackerProvider = deviceVitalsTrackerProvider;
    this.notificationUtilProvider = notificationUtilProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.entityStatusTrackerProvider = entityStatusTrackerProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
    this.deProfileManagerProvider = deProfileManagerProvider;
    this.contextUtilsProvider = contextUtilsProvider;
  }

  /**
   * Static counterpart of the constructor, taking the same eight arguments in the same order.
   */
  public static ForegroundServiceFactory create(ForegroundModule module,
      Provider<VitalsTracker> deviceVitalsTrackerProvider,
      Provider<NotificationService> notificationUtilProvider,
      Provider<FirebaseRemoteConfigApi> remoteConfigProvider,
      Provider<TripStatusTracker> entityStatusTrackerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider,
      Provider<ProfileConfig> deProfileManagerProvider,
      Provider<ContextUtils> contextUtilsProvider) {
    return new ForegroundServiceFactory(module, deviceVitalsTrackerProvider,
        notificationUtilProvider, remoteConfigProvider, entityStatusTrackerProvider,
        rxSchedulersProvider, deProfileManagerProvider, contextUtilsProvider);
  }

  public static ForegroundNotificationManager provideInstance(ForegroundModule module,
      Provider<VitalsTracker> deviceVitalsTrackerProvider,
      Provider<NotificationService> notificationUtilProvider,
      Provider<FirebaseRemoteConfigApi> remoteConfigProvider,
      Provider<TripStatusTracker> entityStatusTrackerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider,
      Provider<ProfileConfig> deProfileManagerProvider,
      Provider<ContextUtils> contextUtilsProvider) {
    // Java evaluates these arguments left to right, so the Providers are queried in this order,
    // each once per call. If one throws, the ones after it are never called and the module is not
    // reached.
    return proxyProvideForegroundNotificationManager(module, deviceVitalsTrackerProvider.get(),
        notificationUtilProvider.get(), remoteConfigProvider.get(),
        entityStatusTrackerProvider.get(), rxSchedulersProvider.get(),
        deProfileManagerProvider.get(), contextUtilsProvider.get());
  }

  public static ForegroundNotificationManager proxyProvideForegroundNotificationManager(
      ForegroundModule instance,
      VitalsTracker deviceVitalsTracker, NotificationService notificationUtil,
      FirebaseRemoteConfigApi remoteConfig, TripStatusTracker entityStatusTracker,
      SchedulerProvider rxSchedulers,
      ProfileConfig deProfileManager,
      ContextUtils contextUtils) {
    // Throws NullPointerException with this message if the module method returns null, so callers
    // of get() never receive null.
    return Preconditions.checkNotNull(instance.provideForegroundServiceNotificationManager(
        deviceVitalsTracker, notificationUtil,
        remoteConfig, entityStatusTracker, rxSchedulers, deProfileManager, contextUtils),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ForegroundNotificationManager get() {
    // Delegates to the static path with the stored fields, so instance calls and static calls
    // share one construction route.
    return provideInstance(module, deviceVitalsTrackerProvider, notificationUtilProvider,
        remoteConfigProvider, entityStatusTrackerProvider, rxSchedulersProvider,
        deProfileManagerProvider, contextUtilsProvider);
  }
}
