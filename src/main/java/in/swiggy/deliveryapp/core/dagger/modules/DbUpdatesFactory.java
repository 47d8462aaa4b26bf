/*
 * Produces a DbUpdateListener by resolving a ReactInstanceWrapper and a Gson from their providers
 * and passing them to SyncModule.provideDbUpdatesRNEventEmitter. Nothing is cached here, so each
 * get() resolves both providers and calls the module again, and a null result is rejected.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.core.react.ReactInstanceWrapper;
import in.swiggy.deliveryapp.core.react.dbUpdates.DbUpdateListener;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DbUpdatesFactory implements Provider<DbUpdateListener> {
  public final SyncModule module;

  public final Provider<ReactInstanceWrapper> reactInstanceWrapperProvider;

  public final Provider<Gson> gsonProvider;

  public DbUpdatesFactory(SyncModule module,
      Provider<ReactInstanceWrapper> reactInstanceWrapperProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.reactInstanceWrapperProvider = reactInstanceWrapperProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public DbUpdateListener get() {
    return provideDbUpdates(module, reactInstanceWrapperProvider, gsonProvider);
  }

  public static DbUpdatesFactory create(SyncModule module,
      Provider<ReactInstanceWrapper> reactInstanceWrapperProvider,
      Provider<Gson> gsonProvider) {
    return new DbUpdatesFactory(module, reactInstanceWrapperProvider, gsonProvider);
  }

  public static DbUpdateListener provideDbUpdates(SyncModule module,
      Provider<ReactInstanceWrapper> reactInstanceWrapperProvider, Provider<Gson> gsonProvider) {
    // By Java's left-to-right argument order, the wrapper is resolved before the Gson. A throw
    // from the first get() skips the second and the module call.
    return proxyProvideDbUpdates(module, reactInstanceWrapperProvider.get(), gsonProvider.get());
  }

  public static DbUpdateListener proxyProvideDbUpdates(SyncModule instance,
      ReactInstanceWrapper reactInstanceWrapper, Gson gson) {
    // The module method's name differs from this factory's. A null from it throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideDbUpdatesRNEventEmitter(reactInstanceWrapper, gson), "Cannot return null from a non-@Nullable @Provides method");
  }
}
