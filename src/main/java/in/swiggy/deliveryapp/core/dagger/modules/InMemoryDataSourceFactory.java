/*
 * Supplies the data source through a chain of delegation. get() calls
 * proxyProvideInMemoryDataSource, which calls provideInMemoryDataSource, which calls the module
 * and null-checks its result. Nothing besides the module is stored, so each get() asks the module
 * again.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.core.data.repository.UnimplementedHeatMapDataSource;

import javax.inject.Provider;

/**
 * Has no injected dependencies. Each get() returns DataModule.provideInMemoryDataSource() as an
 * UnimplementedHeatMapDataSource.
 */
public final class InMemoryDataSourceFactory implements Provider {
  public final DataModule module;

  /**
   * Keeps the reference only. A null module is not rejected here and shows up as a
   * NullPointerException on the first get().
   */
  public InMemoryDataSourceFactory(DataModule module) {
    this.module = module;
  }

  public static InMemoryDataSourceFactory create(DataModule module) {
    return new InMemoryDataSourceFactory(module);
  }

  public static UnimplementedHeatMapDataSource provideInMemoryDataSource(DataModule instance) {
    // A null from the module raises NullPointerException instead of being returned.
    return Preconditions.checkNotNull(instance.provideInMemoryDataSource(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static UnimplementedHeatMapDataSource proxyProvideInMemoryDataSource(DataModule instance) {
    return provideInMemoryDataSource(instance);
  }

  @Override
  public UnimplementedHeatMapDataSource get() {
    return proxyProvideInMemoryDataSource(module);
  }
}
