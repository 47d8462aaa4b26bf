/*
 * Wraps a NotificationModule so a dependency graph can obtain a TtlFormatter as a Provider. get()
 * forwards through the static provideExpiryFormatter to proxyProvideExpiryFormatter, which asks
 * the module for the formatter and checks the result; create and the constructor only store the
 * module.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.core.formatter.notification.TtlFormatter;

import javax.inject.Provider;

/**
 * Supplies TtlFormatter through NotificationModule.provideExpiryFormatter. It takes no inputs,
 * each get() calls the module again, and a null result becomes a NullPointerException.
 */
public final class TtlFormatterFactory implements Provider<TtlFormatter>
{
    /**
     * The module is read on every get(), so a null module is accepted here and only fails later,
     * when get() calls provideExpiryFormatter on it.
     */
    public final NotificationModule notificationModule;

    public TtlFormatterFactory(NotificationModule notificationModule)
    {
        this.notificationModule = notificationModule;
    }

    public static TtlFormatterFactory create(NotificationModule notificationModule)
    {
        return new TtlFormatterFactory(notificationModule);
    }

    public static TtlFormatter provideExpiryFormatter(NotificationModule instance)
    {
        return proxyProvideExpiryFormatter(instance);
    }

    public static TtlFormatter proxyProvideExpiryFormatter(NotificationModule instance)
    {
        // checkNotNull hands back its argument when it is non-null, so the caller receives the
        // module's own formatter object.
        return Preconditions.checkNotNull(instance.provideExpiryFormatter(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public TtlFormatter get()
    {
        return provideExpiryFormatter(this.notificationModule);
    }
}
