/*
 * Exposes NotificationModule.provideUpdateFormatter() as a Provider<NotificationFlagFormatter>. It
 * needs no dependencies, so get() calls the module directly and checks the result for null.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.core.formatter.notification.NotificationFlagFormatter;

import javax.inject.Provider;

public final class NotificationFlagFormatterProvider implements Provider<NotificationFlagFormatter> {
  public final NotificationModule module;

  public NotificationFlagFormatterProvider(NotificationModule module) {
    this.module = module;
  }

  @Override
  public NotificationFlagFormatter get() {
    return provide(module);
  }

  public static NotificationFlagFormatterProvider create(NotificationModule module) {
    return new NotificationFlagFormatterProvider(module);
  }

  public static NotificationFlagFormatter provide(NotificationModule module) {
    return proxyProvideNotificationFlagFormatter(module);
  }

  public static NotificationFlagFormatter proxyProvideNotificationFlagFormatter(
      NotificationModule instance) {
    // The module method to follow when changing how the NotificationFlagFormatter is built is
    // provideUpdateFormatter, whose name does not match the type.
    return Preconditions.checkNotNull(
        instance.provideUpdateFormatter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
