/*
 * Supplies a JsonPayloadFormatter from NotificationModule.provideMetadataFormatter. That method
 * takes no arguments, so this factory holds only the module and resolves no dependencies. Each
 * get() calls the module again and rejects a null result.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.core.formatter.notification.JsonPayloadFormatter;

public final class NotificationSummaryFormatterFactory implements Provider {
  public final NotificationModule module;

  public NotificationSummaryFormatterFactory(NotificationModule module) {
    this.module = module;
  }

  public static NotificationSummaryFormatterFactory create(NotificationModule module) {
    return new NotificationSummaryFormatterFactory(module);
  }

  public static JsonPayloadFormatter provideNotificationSummaryFormatterFromModule(
      NotificationModule module) {
    return provideNotificationSummaryFormatter(module);
  }

  public static JsonPayloadFormatter provideNotificationSummaryFormatter(
      NotificationModule instance) {
    // Throws NullPointerException with this message when provideMetadataFormatter returns null;
    // otherwise the formatter is returned as is.
    return Preconditions.checkNotNull(instance.provideMetadataFormatter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public JsonPayloadFormatter get() {
    return provideNotificationSummaryFormatterFromModule(module);
  }
}
