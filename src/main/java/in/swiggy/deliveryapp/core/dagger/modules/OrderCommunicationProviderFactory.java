/*
 * Supplies the OrderCommunicatorProvider that
 * OrderCommunicationModule.provideOrderCommunicationProvider builds from nine injected
 * collaborators. The factory stores one Provider per collaborator. get() hands them to the static
 * FromProviders method, which resolves each to a value and calls the static method that invokes
 * the module and checks for null. Nothing is cached, so every get() resolves all nine providers
 * and calls the module again.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import in.swiggy.android.commons.vibrator.VibrationController;
import in.swiggy.deliveryapp.commons.rx.SchedulerProvider;
import in.swiggy.deliveryapp.commons.utils.ContextUtils;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.services.alert.AlertService;
import in.swiggy.deliveryapp.core.services.alert.AlertSettings;
import in.swiggy.deliveryapp.core.services.autoReject.AutoRejectService;
import in.swiggy.deliveryapp.core.services.communication.orderRelated.providers.OrderCommunicatorProvider;
import in.swiggy.deliveryapp.core.services.sync.JobSyncService;
import in.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker;

public final class OrderCommunicationProviderFactory implements Provider {
  /**
   * The module does the actual construction. It is held as a plain instance, not a Provider,
   * because its method is called directly.
   */
  public final OrderCommunicationModule module;

  public final Provider<ContextUtils> contextUtilsProvider;

  public final Provider<TripStatusTracker> entityStatusTrackerProvider;

  public final Provider<AlertService> alertServiceProvider;

  public final Provider<AlertSettings> alertsConfigProvider;

  public final Provider<JobSyncService> entitySyncServiceProvider;

  public final Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider;

  public final Provider<AutoRejectService> autoRejectTimerServiceProvider;

  public final Provider<SchedulerProvider> rxSchedulersProvider;

  public final Provider<VibrationController> vibratorServiceProvider;

  /**
   * Only stores the ten references. No provider is called here, so every dependency is resolved
   * later, on get().
   */
  public OrderCommunicationProviderFactory(OrderCommunicationModule module,
      Provider<ContextUtils> contextUtilsProvider,
      Provider<TripStatusTracker> entityStatusTrackerProvider,
      Provider<AlertService> alertServiceProvider,
      Provider<AlertSettings> alertsConfigProvider,
      Provider<JobSyncService> entitySyncServiceProvider,
      Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider,
      Provider<AutoRejectService> autoRejectTimerServiceProvider,
      Provider<SchedulerProvider> rxSchedulersProvider,
      Provider<VibrationController> vibratorServiceProvider) {
    this.module = module;
    this.contextUtilsProvider = contextUtilsProvider;
    this.entityStatusTrackerProvider = entityStatusTrackerProvider;
    this.alertServiceProvider = alertServiceProvider;
    this.alertsConfigProvider = alertsConfigProvider;
    this.entitySyncServiceProvider = entitySyncServiceProvider;
    this.swiggyFirebaseRemoteConfigProvider = swiggyFirebaseRemoteConfigProvider;
    this.autoRejectTimerServiceProvider = autoRejectTimerServiceProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
    this.vibratorServiceProvider = vibratorServiceProvider;
  }

  /**
   * Static entry point that just calls the constructor with the same arguments in the same order.
   */
  public static OrderCommunicationProviderFactory create(OrderCommunicationModule module,
      Provider<ContextUtils> contextUtilsProvider,
      Provider<TripStatusTracker> entityStatusTrackerProvider,
      Provider<AlertService> alertServiceProvider,
      Provider<AlertSettings> alertsConfigProvider,
      Provider<JobSyncService> entitySyncServiceProvider,
      Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider,
      Provider<AutoRejectService> autoRejectTimerServiceProvider,
      Provider<SchedulerProvider> rxSchedulersProvider,
      Provider<VibrationController> vibratorServiceProvider) {
    return new OrderCommunicationProviderFactory(module, contextUtilsProvider, entityStatusTrackerProvider, alertServiceProvider, alertsConfigProvider, entitySyncServiceProvider, swiggyFirebaseRemoteConfigProvider, autoRejectTimerServiceProvider, rxSchedulersProvider, vibratorServiceProvider);
  }

  /**
   * Being static, this lets code that holds the providers but no factory instance get a result the
   * same way get() does.
   */
  public static OrderCommunicatorProvider provideOrderCommunicationProviderFromProviders(
      OrderCommunicationModule module, Provider<ContextUtils> contextUtilsProvider,
      Provider<TripStatusTracker> entityStatusTrackerProvider,
      Provider<AlertService> alertServiceProvider,
      Provider<AlertSettings> alertsConfigProvider,
      Provider<JobSyncService> entitySyncServiceProvider,
      Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider,
      Provider<AutoRejectService> autoRejectTimerServiceProvider,
      Provider<SchedulerProvider> rxSchedulersProvider,
      Provider<VibrationController> vibratorServiceProvider) {
    // Java evaluates these get() calls left to right, so contextUtils is resolved first and the
    // vibration controller last. If any provider throws, the remaining ones are not resolved and
    // the module is never called.
    return provideOrderCommunicationProvider(module, contextUtilsProvider.get(), entityStatusTrackerProvider.get(), alertServiceProvider.get(), alertsConfigProvider.get(), entitySyncServiceProvider.get(), swiggyFirebaseRemoteConfigProvider.get(), autoRejectTimerServiceProvider.get(), rxSchedulersProvider.get(), vibratorServiceProvider.get());
  }

  /**
   * Takes already-resolved values, so it can be called with instances obtained elsewhere. The
   * parameter named alertsConfigProvider here is the AlertSettings value itself, not a Provider.
   */
  public static OrderCommunicatorProvider provideOrderCommunicationProvider(
      OrderCommunicationModule instance, ContextUtils contextUtils,
      TripStatusTracker entityStatusTracker, AlertService alertService,
      AlertSettings alertsConfigProvider, JobSyncService entitySyncService,
      FirebaseRemoteConfigApi swiggyFirebaseRemoteConfig,
      AutoRejectService autoRejectTimerService, SchedulerProvider rxSchedulers,
      VibrationController vibratorService) {
    // checkNotNull throws NullPointerException with this message when the module returns null;
    // otherwise it returns the same object.
    return Preconditions.checkNotNull(instance.provideOrderCommunicationProvider(contextUtils, entityStatusTracker, alertService, alertsConfigProvider, entitySyncService, swiggyFirebaseRemoteConfig, autoRejectTimerService, rxSchedulers, vibratorService), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public OrderCommunicatorProvider get() {
    // Delegates with the stored fields, so each call starts a fresh round of resolution and module
    // construction.
    return provideOrderCommunicationProviderFromProviders(module, contextUtilsProvider, entityStatusTrackerProvider, alertServiceProvider, alertsConfigProvider, entitySyncServiceProvider, swiggyFirebaseRemoteConfigProvider, autoRejectTimerServiceProvider, rxSchedulersProvider, vibratorServiceProvider);
  }
}
