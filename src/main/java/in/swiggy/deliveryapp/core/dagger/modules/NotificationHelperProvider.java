/*
 * Exposes NotificationModule.provideSourceFormatter() as a Provider<FcmChannelFormatter>. With no
 * dependencies, get() calls the module straight away and rejects a null result.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.core.formatter.notification.FcmChannelFormatter;

import javax.inject.Provider;

public final class NotificationHelperProvider implements Provider<FcmChannelFormatter> {
  public final NotificationModule module;

  public NotificationHelperProvider(NotificationModule module) {
    this.module = module;
  }

  @Override
  public FcmChannelFormatter get() {
    return provide(module);
  }

  public static NotificationHelperProvider create(NotificationModule module) {
    return new NotificationHelperProvider(module);
  }

  public static FcmChannelFormatter provide(NotificationModule module) {
    return proxyProvideNotificationHelper(module);
  }

  public static FcmChannelFormatter proxyProvideNotificationHelper(
      NotificationModule instance) {
    // The class and method names say helper, while the module method is provideSourceFormatter.
    // The result type is FcmChannelFormatter either way.
    return Preconditions.checkNotNull(
        instance.provideSourceFormatter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
