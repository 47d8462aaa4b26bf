/*
 * Connects dependency injection to AppModule.provideDeviceVitalsService. Providers for a
 * VitalsTracker, a FirebaseRemoteConfigApi, a SchedulerProvider and a CommunicatorProvider are
 * stored and resolved only when get() runs. The path is get(), then provideInstance, which unwraps
 * each Provider in parameter order, then provideDeviceVitalsService, which invokes the module and
 * checks that the result is not null. The static methods take the module explicitly, so a caller
 * already holding resolved values can skip the Provider layer by calling
 * provideDeviceVitalsService directly.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import in.swiggy.deliveryapp.commons.rx.SchedulerProvider;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.notification.communicator.CommunicatorProvider;
import in.swiggy.deliveryapp.core.services.deviceVitals.DeviceVitalsService;
import in.swiggy.deliveryapp.core.trackers.vitals.VitalsTracker;

/**
 * Supplies a DeviceVitalsService by passing four resolved dependencies to AppModule. No
 * instance is kept here, so every get() calls the module again.
 */
public final class DeviceVitalsServiceFactory implements Provider<DeviceVitalsService> {
  /**
   * Holds the module whose provideDeviceVitalsService method does the actual construction, and it
   * is read on every get().
   */
  public final AppModule module;

  public final Provider<VitalsTracker> deviceVitalsTrackerProvider;

  public final Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider;

  public final Provider<SchedulerProvider> rxSchedulersProvider;

  /**
   * This is a Provider of a CommunicatorProvider, so calling get() on it yields the
   * CommunicatorProvider itself, which is passed to the module unchanged.
   */
  public final Provider<CommunicatorProvider> notificationCommunicatorProvider;

  public DeviceVitalsServiceFactory(
      AppModule module,
      Provider<VitalsTracker> deviceVitalsTrackerProvider,
      Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider,
      Provider<SchedulerProvider> rxSchedulersProvider,
      Provider<CommunicatorProvider> notificationCommunicatorProvider) {
    this.module = module;
    this.deviceVitalsTrackerProvider = deviceVitalsTrackerProvider;
    this.swiggyFirebaseRemoteConfigProvider = swiggyFirebaseRemoteConfigProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
    this.notificationCommunicatorProvider = notificationCommunicatorProvider;
  }

  public static DeviceVitalsServiceFactory create(
      AppModule module,
      Provider<VitalsTracker> deviceVitalsTrackerProvider,
      Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider,
      Provider<SchedulerProvider> rxSchedulersProvider,
      Provider<CommunicatorProvider> notificationCommunicatorProvider) {
    return new DeviceVitalsServiceFactory(
        module,
        deviceVitalsTrackerProvider,
        swiggyFirebaseRemoteConfigProvider,
        rxSchedulersProvider,
        notificationCommunicatorProvider);
  }

  /**
   * Resolves the four providers left to right, so an exception from an earlier one prevents the
   * later ones from being resolved and the module from being called.
   */
  public static DeviceVitalsService provideInstance(
      AppModule module,
      Provider<VitalsTracker> deviceVitalsTrackerProvider,
      Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider,
      Provider<SchedulerProvider> rxSchedulersProvider,
      Provider<CommunicatorProvider> notificationCommunicatorProvider) {
    return provideDeviceVitalsService(
        module,
        deviceVitalsTrackerProvider.get(),
        swiggyFirebaseRemoteConfigProvider.get(),
        rxSchedulersProvider.get(),
        notificationCommunicatorProvider.get());
  }

  public static DeviceVitalsService provideDeviceVitalsService(
      AppModule module,
      VitalsTracker deviceVitalsTracker,
      FirebaseRemoteConfigApi swiggyFirebaseRemoteConfig,
      SchedulerProvider rxSchedulers,
      CommunicatorProvider notificationCommunicatorProvider) {
    // A null from the module becomes a NullPointerException with the fixed message below, so get()
    // never returns null.
    return Preconditions.checkNotNull(
        module.provideDeviceVitalsService(
            deviceVitalsTracker,
            swiggyFirebaseRemoteConfig,
            rxSchedulers,
            notificationCommunicatorProvider),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Delegates to the static path, so instance calls and static calls share one construction route.
   */
  @Override
  public DeviceVitalsService get() {
    return provideInstance(
        module,
        deviceVitalsTrackerProvider,
        swiggyFirebaseRemoteConfigProvider,
        rxSchedulersProvider,
        notificationCommunicatorProvider);
  }
}
