/*
 * Exposes AppModule.provideActivityLifecycleInitializer as a javax.inject.Provider. get() pulls an
 * observer from the stored observer provider, passes it to the module method and returns the
 * result without caching it. The static create and provide methods let callers build the factory,
 * or run the same path without an instance.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.core.initialize.ActivityLifecycleInitializer;
import in.swiggy.deliveryapp.core.lifecycle.ActivityLifeCycleObserver;

import javax.inject.Provider;

public final class LifecycleInitializerFactory implements Provider<ActivityLifecycleInitializer> {
  public final AppModule module;

  public final Provider<ActivityLifeCycleObserver> activityLifeCycleObserverProvider;

  public LifecycleInitializerFactory(AppModule module,
      Provider<ActivityLifeCycleObserver> activityLifeCycleObserverProvider) {
    this.module = module;
    this.activityLifeCycleObserverProvider = activityLifeCycleObserverProvider;
  }

  @Override
  public ActivityLifecycleInitializer get() {
    return provideLifecycleInitializer(module, activityLifeCycleObserverProvider);
  }

  public static LifecycleInitializerFactory create(AppModule module,
      Provider<ActivityLifeCycleObserver> activityLifeCycleObserverProvider) {
    return new LifecycleInitializerFactory(module, activityLifeCycleObserverProvider);
  }

  public static ActivityLifecycleInitializer provideLifecycleInitializer(AppModule module,
      Provider<ActivityLifeCycleObserver> activityLifeCycleObserverProvider) {
    // The observer is fetched on every call, so repeated get() calls share one observer only if
    // that provider returns the same instance.
    return provideLifecycleInitializerInstance(module, activityLifeCycleObserverProvider.get());
  }

  public static ActivityLifecycleInitializer provideLifecycleInitializerInstance(AppModule instance,
      ActivityLifeCycleObserver activityLifeCycleObserver) {
    // A null from the module method throws NullPointerException with this message instead of being
    // returned.
    return Preconditions.checkNotNull(instance.provideActivityLifecycleInitializer(activityLifeCycleObserver), "Cannot return null from a non-@Nullable @Provides method");
  }
}
