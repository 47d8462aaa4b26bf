/*
 * Supplies a SchedulerProvider from UtilsModule.provideRxScheduler, null-checked by
 * Preconditions.checkNotNull. get, provideRxScheduler and proxyProvideRxScheduler only forward to
 * one another. With the module shown, each call yields a new SchedulerProviderImpl, built without
 * a Context or any other input.
 */
package in.swiggy.deliveryapp.commons.dagger.utils.dagger;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.commons.rx.SchedulerProvider;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class RxSchedulerFactory implements Provider<SchedulerProvider> {
    public final UtilsModule module;

    public RxSchedulerFactory(UtilsModule module) {
        this.module = module;
    }

    @Override
    public SchedulerProvider get() {
        return provideRxScheduler(module);
    }

    public static RxSchedulerFactory create(UtilsModule module) {
        return new RxSchedulerFactory(module);
    }

    public static SchedulerProvider provideRxScheduler(UtilsModule module) {
        return proxyProvideRxScheduler(module);
    }

    // Throws NullPointerException with the fixed message if the module returns null.
    public static SchedulerProvider proxyProvideRxScheduler(UtilsModule instance) {
        return Preconditions.checkNotNull(instance.provideRxScheduler(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
