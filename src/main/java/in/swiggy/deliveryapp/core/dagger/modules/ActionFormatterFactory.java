package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.core.formatter.notification.KnowNuggetsFormatter;

import javax.inject.Provider;

/**
 * Supplies KnowNuggetsFormatter from NotificationFormatterModule.provideActionFormatter, which
 * takes no arguments.
 */
public final class ActionFormatterFactory implements Provider<KnowNuggetsFormatter> {
  public final NotificationFormatterModule module;

  public ActionFormatterFactory(NotificationFormatterModule module) {
    this.module = module;
  }

  public static ActionFormatterFactory create(NotificationFormatterModule module) {
    return new ActionFormatterFactory(module);
  }

  public static KnowNuggetsFormatter proxyProvideActionFormatter(
      NotificationFormatterModule instance) {
    return provideActionFormatter(instance);
  }

  public static KnowNuggetsFormatter provideActionFormatter(
      NotificationFormatterModule instance) {
    // A null formatter from the module throws NullPointerException with this message rather than
    // being returned.
    return Preconditions.checkNotNull(instance.provideActionFormatter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public KnowNuggetsFormatter get() {
    return proxyProvideActionFormatter(module);
  }
}
