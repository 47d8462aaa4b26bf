/*
 * Supplies a DeviceVitalsSource for injection by resolving a ReactInstanceWrapper, a
 * VitalsTracker, a SchedulerProvider and a FirebaseRemoteConfigApi and passing them to
 * DataModule.provideDeviceVitalsEventEmitter. Control runs from get() to provideInstance, which
 * calls get() on each stored Provider, and then to provideDeviceVitalsEventEmitter, which calls
 * the module and guards against null. The static methods take the module as a parameter, so they
 * can be used without a factory instance. No instance is kept, so every get() yields whatever a
 * fresh module call returns.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import in.swiggy.deliveryapp.commons.rx.SchedulerProvider;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.react.ReactInstanceWrapper;
import in.swiggy.deliveryapp.core.react.eventemitter.deviceVitals.DeviceVitalsSource;
import in.swiggy.deliveryapp.core.trackers.vitals.VitalsTracker;

public final class DeviceVitalsEventEmitterFactory
    implements Provider<DeviceVitalsSource> {
  public final DataModule module;

  public final Provider<ReactInstanceWrapper> reactInstanceWrapperProvider;

  public final Provider<VitalsTracker> deviceVitalsTrackerProvider;

  public final Provider<SchedulerProvider> rxSchedulersProvider;

  public final Provider<FirebaseRemoteConfigApi> remoteConfigProvider;

  public DeviceVitalsEventEmitterFactory(
      DataModule module,
      Provider<ReactInstanceWrapper> reactInstanceWrapperProvider,
      Provider<VitalsTracker> deviceVitalsTrackerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider,
      Provider<FirebaseRemoteConfigApi> remoteConfigProvider) {
    this.module = module;
    this.reactInstanceWrapperProvider = reactInstanceWrapperProvider;
    this.deviceVitalsTrackerProvider = deviceVitalsTrackerProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
    this.remoteConfigProvider = remoteConfigProvider;
  }

  /**
   * This only stores the module and providers, so no dependency is resolved until get() is called.
   */
  public static DeviceVitalsEventEmitterFactory create(
      DataModule module,
      Provider<ReactInstanceWrapper> reactInstanceWrapperProvider,
      Provider<VitalsTracker> deviceVitalsTrackerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider,
      Provider<FirebaseRemoteConfigApi> remoteConfigProvider) {
    return new DeviceVitalsEventEmitterFactory(
        module,
        reactInstanceWrapperProvider,
        deviceVitalsTrackerProvider,
        rxSchedulersProvider,
        remoteConfigProvider);
  }

  public static DeviceVitalsSource provideInstance(
      DataModule module,
      Provider<ReactInstanceWrapper> reactInstanceWrapperProvider,
      Provider<VitalsTracker> deviceVitalsTrackerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider,
      Provider<FirebaseRemoteConfigApi> remoteConfigProvider) {
    // Providers are resolved in argument order, with the React wrapper first and remote config
    // last, and a provider that throws stops the call before the module is reached.
    return provideDeviceVitalsEventEmitter(
        module,
        reactInstanceWrapperProvider.get(),
        deviceVitalsTrackerProvider.get(),
        rxSchedulersProvider.get(),
        remoteConfigProvider.get());
  }

  public static DeviceVitalsSource provideDeviceVitalsEventEmitter(
      DataModule module,
      ReactInstanceWrapper reactInstanceWrapper,
      VitalsTracker deviceVitalsTracker,
      SchedulerProvider rxSchedulers,
      FirebaseRemoteConfigApi remoteConfig) {
    // Wraps the module call so that a null return becomes a NullPointerException carrying the
    // message below instead of being passed on.
    return Preconditions.checkNotNull(
        module.provideDeviceVitalsEventEmitter(
            reactInstanceWrapper, deviceVitalsTracker, rxSchedulers, remoteConfig),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Each call re-enters provideInstance with the stored fields, so any caching must come from the
   * providers or the module.
   */
  @Override
  public DeviceVitalsSource get() {
    return provideInstance(
        module,
        reactInstanceWrapperProvider,
        deviceVitalsTrackerProvider,
        rxSchedulersProvider,
        remoteConfigProvider);
  }
}
