/*
 * Wires a FileStorage for injection: provideInstance resolves the Context and Gson providers, and
 * provideFileIo passes them to AppModule.provideFileStorage and refuses a null result.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import in.swiggy.deliveryapp.commons.fileIO.FileStorage;

/**
 * Produces FileStorage from Context and Gson through AppModule. Each get() resolves both and
 * calls provideFileStorage again.
 */
public final class FileIoFactory implements Provider<FileStorage> {
  public final AppModule module;

  public final Provider<Context> contextProvider;

  public final Provider<Gson> gsonProvider;

  public FileIoFactory(
      AppModule module, Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
  }

  /**
   * This only stores references; nothing is resolved until get() is called.
   */
  public static FileIoFactory create(
      AppModule module, Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
    return new FileIoFactory(module, contextProvider, gsonProvider);
  }

  public static FileStorage provideInstance(
      AppModule module, Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
    // Context is resolved before Gson because Java evaluates arguments left to right.
    return provideFileIo(module, contextProvider.get(), gsonProvider.get());
  }

  public static FileStorage provideFileIo(
      AppModule module, Context context, Gson gson) {
    // A null from the module raises NullPointerException with this message instead of reaching the
    // caller.
    return Preconditions.checkNotNull(module.provideFileStorage(context, gson),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public FileStorage get() {
    return provideInstance(module, contextProvider, gsonProvider);
  }
}
