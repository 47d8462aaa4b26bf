/*
 * Builds a CommunicatorProvider from NotificationModule.provideNotificationCommunicator, using
 * ContextUtils, AlertSettings and an AlertService. get() forwards the stored providers to
 * provideCommunicator, which resolves them and hands the values to proxyProvideCommunicator. That
 * last step calls the module and throws a NullPointerException if the module returns null. Every
 * get() call repeats this chain, so this class does not memoize results.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.commons.utils.ContextUtils;
import in.swiggy.deliveryapp.core.notification.communicator.CommunicatorProvider;
import in.swiggy.deliveryapp.core.services.alert.AlertService;
import in.swiggy.deliveryapp.core.services.alert.AlertSettings;

import javax.inject.Provider;

public final class NotificationCommunicatorFactory implements Provider {
  public final NotificationModule module;

  public final Provider<ContextUtils> contextUtilsProvider;

  /**
   * Supplies the AlertSettings that the module receives as its alertsConfig argument.
   */
  public final Provider<AlertSettings> alertsConfigProvider;

  public final Provider<AlertService> alertServiceProvider;

  public NotificationCommunicatorFactory(NotificationModule module,
      Provider<ContextUtils> contextUtilsProvider,
      Provider<AlertSettings> alertsConfigProvider, Provider<AlertService> alertServiceProvider) {
    // Assignments only, with no validation; a null provider is detected when get() dereferences
    // it.
    this.module = module;
    this.contextUtilsProvider = contextUtilsProvider;
    this.alertsConfigProvider = alertsConfigProvider;
    this.alertServiceProvider = alertServiceProvider;
  }

  @Override
  public CommunicatorProvider get() {
    return provideCommunicator(module, contextUtilsProvider, alertsConfigProvider,
        alertServiceProvider);
  }

  public static NotificationCommunicatorFactory create(NotificationModule module,
      Provider<ContextUtils> contextUtilsProvider,
      Provider<AlertSettings> alertsConfigProvider,
      Provider<AlertService> alertServiceProvider) {
    return new NotificationCommunicatorFactory(module, contextUtilsProvider,
        alertsConfigProvider, alertServiceProvider);
  }

  public static CommunicatorProvider provideCommunicator(NotificationModule module,
      Provider<ContextUtils> contextUtilsProvider,
      Provider<AlertSettings> alertsConfigProvider,
      Provider<AlertService> alertServiceProvider) {
    // Providers are resolved in the order context utils, alert settings, alert service, which
    // matches the module's parameter order. If one throws, the rest are skipped.
    return proxyProvideCommunicator(module, contextUtilsProvider.get(), alertsConfigProvider.get(),
        alertServiceProvider.get());
  }

  /**
   * Proxies {@link NotificationModule#provideNotificationCommunicator(ContextUtils contextUtils,
      AlertSettings alertsConfig, AlertService alertService)}.
   */
  public static CommunicatorProvider proxyProvideCommunicator(NotificationModule instance,
      ContextUtils contextUtils, AlertSettings alertsConfig, AlertService alertService) {
    return Preconditions.checkNotNull(
        instance.provideNotificationCommunicator(contextUtils, alertsConfig, alertService),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
