/*
 * Adapts NotificationModule's provideDeepLinkFormatter to javax.inject.Provider: get() and the
 * static helpers all end in that one call with no caching, so each get() asks the module again. A
 * null result is rejected by Preconditions.checkNotNull, which throws NullPointerException
 * carrying the fixed message.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.core.formatter.notification.DeepLinkFormatter;

import javax.inject.Provider;

public final class DeepLinkFormatterFactory implements Provider<DeepLinkFormatter> {
  public final NotificationModule module;

  public DeepLinkFormatterFactory(NotificationModule module) {
    this.module = module;
  }

  @Override
  public DeepLinkFormatter get() {
    return provideDeepLinkFormatter(module);
  }

  public static DeepLinkFormatterFactory create(NotificationModule module) {
    return new DeepLinkFormatterFactory(module);
  }

  public static DeepLinkFormatter provideDeepLinkFormatter(NotificationModule module) {
    return provideDeepLinkFormatterInstance(module);
  }

  public static DeepLinkFormatter provideDeepLinkFormatterInstance(NotificationModule instance) {
    return Preconditions.checkNotNull(instance.provideDeepLinkFormatter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
