/*
 * Supplies a DirectionOperator by calling DirectionsModule.provideDirectionOperator on every get,
 * with no other dependencies. create stores the module, and a null result from the module ends in
 * NullPointerException.
 */
package in.swiggy.deliveryapp.core.directions.module;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.core.directions.operator.DirectionOperator;

import javax.inject.Provider;

public final class DirectionsModuleProvideOperatorFactory implements Provider {
    public final DirectionsModule module;

    public DirectionsModuleProvideOperatorFactory(DirectionsModule module) {
        this.module = module;
    }

    @Override
    public DirectionOperator get() {
        return provideInstance(module);
    }

    public static DirectionOperator provideInstance(DirectionsModule module) {
        return proxyProvideOperator(module);
    }

    /**
     * create only stores the module; the module is not called until get.
     */
    public static DirectionsModuleProvideOperatorFactory create(DirectionsModule module) {
        return new DirectionsModuleProvideOperatorFactory(module);
    }

    public static DirectionOperator proxyProvideOperator(DirectionsModule instance) {
        // A null operator from the module causes NullPointerException with this message, so get
        // never returns null.
        return Preconditions.checkNotNull(instance.provideDirectionOperator(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
