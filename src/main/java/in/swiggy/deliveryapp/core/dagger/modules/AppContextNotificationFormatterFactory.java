/*
 * Supplies the MessageFormatter that NotificationModule.provideMessageFormatter builds from an
 * application Context taken from an injected Provider. Each get() fetches the Context, passes it
 * to the module and fails on a null result. No instance is kept, so every get() calls the module
 * again.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import android.content.Context;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.core.formatter.notification.MessageFormatter;

import javax.inject.Provider;

public final class AppContextNotificationFormatterFactory implements Provider {
  public final NotificationModule module;

  public final Provider<Context> appContextProvider;

  public AppContextNotificationFormatterFactory(NotificationModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  public static AppContextNotificationFormatterFactory create(NotificationModule module,
      Provider<Context> appContextProvider) {
    return new AppContextNotificationFormatterFactory(module, appContextProvider);
  }

  public static MessageFormatter provideNotificationFormatterFromProvider(NotificationModule module,
      Provider<Context> appContextProvider) {
    return provideNotificationFormatter(module, appContextProvider.get());
  }

  public static MessageFormatter provideNotificationFormatter(NotificationModule instance,
      Context appContext) {
    // A null formatter from the module becomes a NullPointerException with this message, so
    // callers never receive null.
    return Preconditions.checkNotNull(instance.provideMessageFormatter(appContext), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public MessageFormatter get() {
    return provideNotificationFormatterFromProvider(module, appContextProvider);
  }
}
