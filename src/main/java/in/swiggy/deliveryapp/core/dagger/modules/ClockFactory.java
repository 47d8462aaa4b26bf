/*
 * Provides a Clock by calling AppModule.provideClockProvider, which takes no dependencies, and
 * throws NullPointerException with a fixed message if that returns null; each get() calls the
 * module again.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.core.utils.clock.Clock;

import javax.inject.Provider;

public final class ClockFactory implements Provider<Clock> {
  public final AppModule module;

  public ClockFactory(AppModule module) {
    this.module = module;
  }

  public static ClockFactory create(AppModule module) {
    return new ClockFactory(module);
  }

  public static Clock proxyProvideClock(AppModule instance) {
    return provideClock(instance);
  }

  public static Clock provideClock(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideClockProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Clock get() {
    return proxyProvideClock(module);
  }
}
