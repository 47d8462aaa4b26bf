/*
 * Produces an IdleTracker from AppModule.provideIdleStateTracker, which needs seven collaborators:
 * persistent config, vitals tracker, order config, analytics, Firebase remote config, schedulers
 * and a clock. The factory stores one Provider per collaborator. get() hands them all to the
 * static provideIdleTracker, which resolves each one and passes the values to
 * proxyProvideIdleTracker. That last method calls the module and turns a null tracker into a
 * NullPointerException. Nothing is cached here, so each get() resolves all seven providers and
 * calls the module again.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.commons.rx.SchedulerProvider;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.configs.order.OrderConfig;
import in.swiggy.deliveryapp.core.configs.persistent.PersistentConfig;
import in.swiggy.deliveryapp.core.trackers.idle.IdleTracker;
import in.swiggy.deliveryapp.core.trackers.vitals.VitalsTracker;
import in.swiggy.deliveryapp.core.utils.clock.Clock;

import javax.inject.Provider;

public final class IdleTrackerFactory implements Provider<IdleTracker> {
  public final AppModule module;

  /**
   * The seven provider fields follow the order of the module method's parameters. The constructor,
   * create and both static methods all use that same order, so adding a dependency means changing
   * all four signatures together.
   */
  public final Provider<PersistentConfig> persistentDataManagerProvider;

  public final Provider<VitalsTracker> deviceVitalsTrackerProvider;

  public final Provider<OrderConfig> orderConfigManagerProvider;

  public final Provider<AnalyticsManager> nativeAnalyticsTrackerProvider;

  public final Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider;

  public final Provider<SchedulerProvider> rxSchedulersProvider;

  public final Provider<Clock> clockProvider;

  /**
   * Stores the arguments without null checks. A null provider fails with NullPointerException only
   * when get() runs.
   */
  public IdleTrackerFactory(
      AppModule module,
      Provider<PersistentConfig> persistentDataManagerProvider,
      Provider<VitalsTracker> deviceVitalsTrackerProvider,
      Provider<OrderConfig> orderConfigManagerProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider,
      Provider<SchedulerProvider> rxSchedulersProvider,
      Provider<Clock> clockProvider) {
    this.module = module;
    this.persistentDataManagerProvider = persistentDataManagerProvider;
    this.deviceVitalsTrackerProvider = deviceVitalsTrackerProvider;
    this.orderConfigManagerProvider = orderConfigManagerProvider;
    this.nativeAnalyticsTrackerProvider = nativeAnalyticsTrackerProvider;
    this.swiggyFirebaseRemoteConfigProvider = swiggyFirebaseRemoteConfigProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public IdleTracker get() {
    return provideIdleTracker(
        module,
        persistentDataManagerProvider,
        deviceVitalsTrackerProvider,
        orderConfigManagerProvider,
        nativeAnalyticsTrackerProvider,
        swiggyFirebaseRemoteConfigProvider,
        rxSchedulersProvider,
        clockProvider);
  }

  /**
   * Static counterpart of the constructor, taking the same arguments in the same order.
   */
  public static IdleTrackerFactory create(
      AppModule module,
      Provider<PersistentConfig> persistentDataManagerProvider,
      Provider<VitalsTracker> deviceVitalsTrackerProvider,
      Provider<OrderConfig> orderConfigManagerProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider,
      Provider<SchedulerProvider> rxSchedulersProvider,
      Provider<Clock> clockProvider) {
    return new IdleTrackerFactory(
        module,
        persistentDataManagerProvider,
        deviceVitalsTrackerProvider,
        orderConfigManagerProvider,
        nativeAnalyticsTrackerProvider,
        swiggyFirebaseRemoteConfigProvider,
        rxSchedulersProvider,
        clockProvider);
  }

  public static IdleTracker provideIdleTracker(
      AppModule module,
      Provider<PersistentConfig> persistentDataManagerProvider,
      Provider<VitalsTracker> deviceVitalsTrackerProvider,
      Provider<OrderConfig> orderConfigManagerProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider,
      Provider<SchedulerProvider> rxSchedulersProvider,
      Provider<Clock> clockProvider) {
    // Java evaluates arguments left to right, so the providers are resolved in parameter order,
    // persistent config first and clock last. If one throws, the later ones are never asked.
    return proxyProvideIdleTracker(
        module,
        persistentDataManagerProvider.get(),
        deviceVitalsTrackerProvider.get(),
        orderConfigManagerProvider.get(),
        nativeAnalyticsTrackerProvider.get(),
        swiggyFirebaseRemoteConfigProvider.get(),
        rxSchedulersProvider.get(),
        clockProvider.get());
  }

  public static IdleTracker proxyProvideIdleTracker(
      AppModule instance,
      PersistentConfig persistentDataManager,
      VitalsTracker deviceVitalsTracker,
      OrderConfig orderConfigManager,
      AnalyticsManager nativeAnalyticsTracker,
      FirebaseRemoteConfigApi swiggyFirebaseRemoteConfig,
      SchedulerProvider rxSchedulers,
      Clock clock) {
    // Each resolved value is passed through unchanged. A null tracker from the module raises
    // NullPointerException with the message below rather than reaching the caller.
    return Preconditions.checkNotNull(instance.provideIdleStateTracker(
        persistentDataManager, deviceVitalsTracker, orderConfigManager, nativeAnalyticsTracker, swiggyFirebaseRemoteConfig, rxSchedulers, clock), "Cannot return null from a non-@Nullable @Provides method");
  }
}
