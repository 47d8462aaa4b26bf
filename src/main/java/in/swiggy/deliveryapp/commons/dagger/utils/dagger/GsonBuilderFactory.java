/*
 * Supplies a GsonBuilder from UtilsModule.provideGsonBuilder, null-checked through
 * Preconditions.checkNotNull. With the module shown, each get returns a new, unconfigured builder,
 * so settings one caller applies to it do not reach another caller.
 */
package in.swiggy.deliveryapp.commons.dagger.utils.dagger;

import com.google.gson.GsonBuilder;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class GsonBuilderFactory implements Provider<GsonBuilder> {
    // The only state held; get reads nothing else.
    public final UtilsModule module;

    public GsonBuilderFactory(UtilsModule module) {
        this.module = module;
    }

    @Override
    public GsonBuilder get() {
        return provideGsonBuilder(module);
    }

    public static GsonBuilderFactory create(UtilsModule module) {
        return new GsonBuilderFactory(module);
    }

    public static GsonBuilder provideGsonBuilder(UtilsModule module) {
        return proxyProvideGsonBuilder(module);
    }

    public static GsonBuilder proxyProvideGsonBuilder(UtilsModule instance) {
        return Preconditions.checkNotNull(instance.provideGsonBuilder(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
