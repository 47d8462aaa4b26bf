/*
 * Routes get() through provideSharedPreferences. That method resolves the Context provider and
 * passes the Context to proxyProvideSharedPreferences, which calls the module and null-checks its
 * result. The two static methods let a caller start from either a Provider<Context> or a Context
 * already in hand.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies SharedPreferences from AppModule.provideDefaultSharedPreferences, using a Context
 * resolved on every get(). The factory keeps no instance, and a null from the module raises a
 * NullPointerException.
 */
public final class DefaultSharedPreferencesFactory implements Provider<SharedPreferences>
{
    public final AppModule module;
    public final Provider<Context> contextProvider;

    public DefaultSharedPreferencesFactory(AppModule module, Provider<Context> contextProvider)
    {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static DefaultSharedPreferencesFactory create(AppModule module, Provider<Context> contextProvider)
    {
        return new DefaultSharedPreferencesFactory(module, contextProvider);
    }

    public static SharedPreferences provideSharedPreferences(AppModule instance, Provider<Context> contextProvider)
    {
        // The Context is fetched from its provider on every call, before the module runs. If that
        // fetch throws, the module is never called.
        return proxyProvideSharedPreferences(instance, contextProvider.get());
    }

    public static SharedPreferences proxyProvideSharedPreferences(AppModule instance, Context context)
    {
        return Preconditions.checkNotNull(instance.provideDefaultSharedPreferences(context), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public SharedPreferences get()
    {
        return provideSharedPreferences(this.module, this.contextProvider);
    }
}
