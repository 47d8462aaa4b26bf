/*
 * Supplies a NotificationTitleFormatter built by NotificationModule.provideTitleFormatter from a
 * Context. get() resolves the Context Provider through provide, then
 * proxyProvideNotificationFormatter calls the module and throws NullPointerException on a null
 * result.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import android.content.Context;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.core.formatter.notification.NotificationTitleFormatter;

import javax.inject.Provider;

public final class NotificationFormatterProvider implements Provider<NotificationTitleFormatter> {
  public final NotificationModule module;

  /**
   * Named appContextProvider, but whatever Provider<Context> is passed in is used. The factory
   * does not check which Context it returns.
   */
  public final Provider<Context> appContextProvider;

  public NotificationFormatterProvider(
      NotificationModule module, Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public NotificationTitleFormatter get() {
    return provide(module, appContextProvider);
  }

  public static NotificationFormatterProvider create(
      NotificationModule module, Provider<Context> appContextProvider) {
    return new NotificationFormatterProvider(module, appContextProvider);
  }

  public static NotificationTitleFormatter provide(
      NotificationModule module, Provider<Context> appContextProvider) {
    return proxyProvideNotificationFormatter(module, appContextProvider.get());
  }

  public static NotificationTitleFormatter proxyProvideNotificationFormatter(
      NotificationModule instance, Context appContext) {
    // Despite the name of the enclosing method, the module method called is provideTitleFormatter.
    return Preconditions.checkNotNull(
        instance.provideTitleFormatter(appContext),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
