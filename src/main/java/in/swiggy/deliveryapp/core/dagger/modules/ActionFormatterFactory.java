/*
 * Wraps a NotificationModule so callers can get a KnowNuggetsFormatter through the Provider
 * interface. get() passes through the static proxy and provide methods to the module, and a null
 * result becomes an exception instead of being returned.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.core.formatter.notification.KnowNuggetsFormatter;

import javax.inject.Provider;

/**
 * Supplies KnowNuggetsFormatter from NotificationModule.provideActionFormatter, which
 * takes no arguments.
 */
public final class ActionFormatterFactory implements Provider<KnowNuggetsFormatter> {
  public final NotificationModule module;

  public ActionFormatterFactory(NotificationModule module) {
    this.module = module;
  }

  public static ActionFormatterFactory create(NotificationModule module) {
    return new ActionFormatterFactory(module);
  }

  /**
   * Only forwards to provideActionFormatter, so both static entry points give the same result and
   * the same null check.
   */
  public static KnowNuggetsFormatter proxyProvideActionFormatter(
      NotificationModule instance) {
    return provideActionFormatter(instance);
  }

  public static KnowNuggetsFormatter provideActionFormatter(
      NotificationModule instance) {
    return Preconditions.checkNotNull(instance.provideActionFormatter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public KnowNuggetsFormatter get() {
    return proxyProvideActionFormatter(module);
  }
}
