/*
 * Builds a NotificationPayloadParser in three steps. get() passes the module and gsonProvider to
 * proxyProvideNotificationFormatter, which resolves one Gson and hands it to
 * provideNotificationFormatter. That method calls the module's providePushNotificationV2Formatter.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.core.formatter.notification.NotificationPayloadParser;

import javax.inject.Provider;

/**
 * Supplies the NotificationPayloadParser from NotificationModule using a Gson instance.
 * Nothing is cached: each get() asks gsonProvider and the module again, so those two decide
 * whether instances are shared.
 */
public final class NotificationFormatterFactory implements Provider {
  public final NotificationModule module;

  public final Provider<Gson> gsonProvider;

  public NotificationFormatterFactory(NotificationModule module, Provider<Gson> gsonProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
  }

  public static NotificationFormatterFactory create(NotificationModule module, Provider<Gson> gsonProvider) {
    return new NotificationFormatterFactory(module, gsonProvider);
  }

  /**
   * This is static, so code that holds a module and a Gson provider can use it without a factory
   * instance. The Gson is fetched once per call.
   */
  public static NotificationPayloadParser proxyProvideNotificationFormatter(NotificationModule module, Provider<Gson> gsonProvider) {
    return provideNotificationFormatter(module, gsonProvider.get());
  }

  /**
   * A null parser from the module is rejected with a NullPointerException carrying the message
   * shown. The Gson argument is passed through without a null check.
   */
  public static NotificationPayloadParser provideNotificationFormatter(NotificationModule instance, Gson gson) {
    return Preconditions.checkNotNull(instance.providePushNotificationV2Formatter(gson), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public NotificationPayloadParser get() {
    return proxyProvideNotificationFormatter(this.module, this.gsonProvider);
  }
}
