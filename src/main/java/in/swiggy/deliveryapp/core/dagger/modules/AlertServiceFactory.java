/*
 * Supplies AlertService instances on demand by delegating to AppModule.provideAlertService. get()
 * passes the six stored Providers to provideAlertServiceFromProviders, which resolves each one and
 * hands the values to provideAlertService; that method rejects a null result with a
 * NullPointerException. No instance is cached here, so every get() asks the module again, and any
 * sharing depends on the module or on the Providers themselves. The constructor and create only
 * store references and resolve nothing.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import in.swiggy.android.commons.alerts.AlertManager;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfig;
import in.swiggy.deliveryapp.core.services.alert.AlertService;
import in.swiggy.deliveryapp.core.services.alert.AlertSettings;
import in.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker;
import in.swiggy.deliveryapp.commons.rx.SchedulerProvider;

public final class AlertServiceFactory implements Provider {
  /**
   * Module whose provideAlertService builds the result; it is held so that get() can call it
   * later.
   */
  public final AppModule module;

  /**
   * The Provider fields stay unresolved until provideAlertServiceFromProviders calls get() on
   * them, so each dependency is first resolved when an AlertService is requested, not when the
   * factory is built.
   */
  public final Provider<AlertManager> commonsAlertServiceProvider;

  public final Provider<AlertSettings> alertsConfigProvider;

  public final Provider<ProfileConfig> deProfileManagerProvider;

  public final Provider<AnalyticsManager> nativeAnalyticsTrackerProvider;

  public final Provider<TripStatusTracker> entityStatusTrackerProvider;

  public final Provider<SchedulerProvider> rxSchedulersProvider;

  public AlertServiceFactory(AppModule module,
      Provider<AlertManager> commonsAlertServiceProvider,
      Provider<AlertSettings> alertsConfigProvider,
      Provider<ProfileConfig> deProfileManagerProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      Provider<TripStatusTracker> entityStatusTrackerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider) {
    this.module = module;
    this.commonsAlertServiceProvider = commonsAlertServiceProvider;
    this.alertsConfigProvider = alertsConfigProvider;
    this.deProfileManagerProvider = deProfileManagerProvider;
    this.nativeAnalyticsTrackerProvider = nativeAnalyticsTrackerProvider;
    this.entityStatusTrackerProvider = entityStatusTrackerProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
  }

  /**
   * Static equivalent of the constructor; it resolves no Provider, so calling it has no effect on
   * any dependency.
   */
  public static AlertServiceFactory create(AppModule module,
      Provider<AlertManager> commonsAlertServiceProvider,
      Provider<AlertSettings> alertsConfigProvider,
      Provider<ProfileConfig> deProfileManagerProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      Provider<TripStatusTracker> entityStatusTrackerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider) {
    return new AlertServiceFactory(module, commonsAlertServiceProvider, alertsConfigProvider, deProfileManagerProvider, nativeAnalyticsTrackerProvider, entityStatusTrackerProvider, rxSchedulersProvider);
  }

  public static AlertService provideAlertServiceFromProviders(AppModule module,
      Provider<AlertManager> commonsAlertServiceProvider,
      Provider<AlertSettings> alertsConfigProvider,
      Provider<ProfileConfig> deProfileManagerProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      Provider<TripStatusTracker> entityStatusTrackerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider) {
    // Arguments are evaluated left to right, so the Providers' get() calls run in this order; if
    // one throws, the later ones are not resolved and the module is never called.
    return provideAlertService(module, commonsAlertServiceProvider.get(), alertsConfigProvider.get(), deProfileManagerProvider.get(), nativeAnalyticsTrackerProvider.get(), entityStatusTrackerProvider.get(), rxSchedulersProvider.get());
  }

  public static AlertService provideAlertService(AppModule instance,
      AlertManager commonsAlertService, AlertSettings alertsConfigProvider,
      ProfileConfig deProfileManager, AnalyticsManager nativeAnalyticsTracker,
      TripStatusTracker entityStatusTracker, SchedulerProvider rxSchedulers) {
    // checkNotNull returns the module's value unchanged when it is non-null; a null throws
    // NullPointerException with the message below instead of reaching a caller.
    return Preconditions.checkNotNull(instance.provideAlertService(commonsAlertService, alertsConfigProvider, deProfileManager, nativeAnalyticsTracker, entityStatusTracker, rxSchedulers), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AlertService get() {
    return provideAlertServiceFromProviders(module, commonsAlertServiceProvider, alertsConfigProvider, deProfileManagerProvider, nativeAnalyticsTrackerProvider, entityStatusTrackerProvider, rxSchedulersProvider);
  }
}
