/*
 * Supplies the ActivityLifeCycleObserver that AppModule builds, as a javax.inject Provider. Each
 * get() passes the stored module through the static helpers to provideActivityLifeCycleObserver
 * and throws a NullPointerException if the result is null. Nothing is cached here, so every call
 * reaches the module method again.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.core.lifecycle.ActivityLifeCycleObserver;

import javax.inject.Provider;

public final class ActivityLifeCycleObserverFactory implements Provider<ActivityLifeCycleObserver>
{
    public final AppModule module;

    public ActivityLifeCycleObserverFactory(AppModule module)
    {
        this.module = module;
    }

    public static ActivityLifeCycleObserverFactory create(AppModule module)
    {
        return new ActivityLifeCycleObserverFactory(module);
    }

    public static ActivityLifeCycleObserver provideActivityLifeCycleObserver(AppModule instance)
    {
        return proxyProvideActivityLifeCycleObserver(instance);
    }

    /**
     * Can be called without a factory instance; the checkNotNull wrapper is all it adds on top of
     * the module's own method.
     */
    public static ActivityLifeCycleObserver proxyProvideActivityLifeCycleObserver(AppModule instance)
    {
        return Preconditions.checkNotNull(instance.provideActivityLifeCycleObserver(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ActivityLifeCycleObserver get()
    {
        return provideActivityLifeCycleObserver(this.module);
    }
}
