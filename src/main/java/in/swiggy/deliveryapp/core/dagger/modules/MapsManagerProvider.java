/*
 * Supplies a LifeCycleObserverHolder by passing an ActivityLifeCycleObserver to
 * AppModule.provideMapsManager. Each get() resolves the observer Provider, calls the module, and
 * fails with NullPointerException if the module returns null.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.core.lifecycle.ActivityLifeCycleObserver;
import in.swiggy.deliveryapp.core.react.ui.maps.manager.LifeCycleObserverHolder;

import javax.inject.Provider;

public final class MapsManagerProvider implements Provider<LifeCycleObserverHolder> {
  public final AppModule module;

  /**
   * Called on every get(). Whether the holders share one ActivityLifeCycleObserver depends on what
   * this Provider returns, not on this class.
   */
  public final Provider<ActivityLifeCycleObserver> activityLifeCycleObserverProvider;

  public MapsManagerProvider(
      AppModule module, Provider<ActivityLifeCycleObserver> activityLifeCycleObserverProvider) {
    this.module = module;
    this.activityLifeCycleObserverProvider = activityLifeCycleObserverProvider;
  }

  @Override
  public LifeCycleObserverHolder get() {
    return provide(module, activityLifeCycleObserverProvider);
  }

  public static MapsManagerProvider create(
      AppModule module, Provider<ActivityLifeCycleObserver> activityLifeCycleObserverProvider) {
    return new MapsManagerProvider(module, activityLifeCycleObserverProvider);
  }

  public static LifeCycleObserverHolder provide(
      AppModule module, Provider<ActivityLifeCycleObserver> activityLifeCycleObserverProvider) {
    return proxyProvideMapsManager(module, activityLifeCycleObserverProvider.get());
  }

  public static LifeCycleObserverHolder proxyProvideMapsManager(
      AppModule instance, ActivityLifeCycleObserver activityLifeCycleObserver) {
    // The module method is named provideMapsManager, but its declared result is a
    // LifeCycleObserverHolder, which is what the null check passes back.
    return Preconditions.checkNotNull(
        instance.provideMapsManager(activityLifeCycleObserver),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
