/*
 * Supplies the ReactInstanceWrapper that AppModule.provideReactInstanceWrapper builds from an
 * Android Context. get() resolves the Context from appContextProvider and passes it, with the
 * stored module, to the module method through the static helpers. It throws a NullPointerException
 * if the module returns null. No instance is kept, so each get() calls the module again.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import android.content.Context;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.core.react.ReactInstanceWrapper;

import javax.inject.Provider;

public final class ReactBridgeFactory implements Provider<ReactInstanceWrapper>
{
    public final AppModule module;
    public final Provider<Context> appContextProvider;

    public ReactBridgeFactory(AppModule module, Provider<Context> appContextProvider)
    {
        this.module = module;
        this.appContextProvider = appContextProvider;
    }

    public static ReactBridgeFactory create(AppModule module, Provider<Context> appContextProvider)
    {
        return new ReactBridgeFactory(module, appContextProvider);
    }

    public static ReactInstanceWrapper provideReactBridge(AppModule instance, Provider<Context> appContextProvider)
    {
        // The Context is fetched on every call, before the module method runs.
        return proxyProvideReactBridge(instance, appContextProvider.get());
    }

    public static ReactInstanceWrapper proxyProvideReactBridge(AppModule instance, Context appContext)
    {
        return Preconditions.checkNotNull(instance.provideReactInstanceWrapper(appContext), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ReactInstanceWrapper get()
    {
        return provideReactBridge(this.module, this.appContextProvider);
    }
}
