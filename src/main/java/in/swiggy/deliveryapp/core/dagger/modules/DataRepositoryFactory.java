/*
 * Builds a CachedHeatMapDataSource on demand for dependency injection by handing two resolved data
 * sources to DataModule.provideDataSourceManager. get() goes through provideInstance, which
 * resolves both Providers, and then through provideDataRepository, which calls the module and
 * rejects a null result. Nothing is cached here, so each get() resolves the providers and asks the
 * module again.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import in.swiggy.deliveryapp.core.data.repository.CachedHeatMapDataSource;
import in.swiggy.deliveryapp.core.data.repository.NetworkHeatMapDataSource;
import in.swiggy.deliveryapp.core.data.repository.UnimplementedHeatMapDataSource;

public final class DataRepositoryFactory implements Provider<CachedHeatMapDataSource> {
  public final DataModule module;

  /**
   * The Provider is stored rather than its value, so the data source is only obtained when get()
   * runs.
   */
  public final Provider<UnimplementedHeatMapDataSource> inMemoryDataSourceProvider;

  public final Provider<NetworkHeatMapDataSource> networkDataSourceProvider;

  public DataRepositoryFactory(
      DataModule module,
      Provider<UnimplementedHeatMapDataSource> inMemoryDataSourceProvider,
      Provider<NetworkHeatMapDataSource> networkDataSourceProvider) {
    this.module = module;
    this.inMemoryDataSourceProvider = inMemoryDataSourceProvider;
    this.networkDataSourceProvider = networkDataSourceProvider;
  }

  public static DataRepositoryFactory create(
      DataModule module,
      Provider<UnimplementedHeatMapDataSource> inMemoryDataSourceProvider,
      Provider<NetworkHeatMapDataSource> networkDataSourceProvider) {
    return new DataRepositoryFactory(
        module, inMemoryDataSourceProvider, networkDataSourceProvider);
  }

  public static CachedHeatMapDataSource provideInstance(
      DataModule module,
      Provider<UnimplementedHeatMapDataSource> inMemoryDataSourceProvider,
      Provider<NetworkHeatMapDataSource> networkDataSourceProvider) {
    // Java evaluates arguments left to right, so the UnimplementedHeatMapDataSource is resolved
    // before the network source, and an exception from either stops the call before the module is
    // reached.
    return provideDataRepository(
        module, inMemoryDataSourceProvider.get(), networkDataSourceProvider.get());
  }

  public static CachedHeatMapDataSource provideDataRepository(
      DataModule module,
      UnimplementedHeatMapDataSource inMemoryDataSource,
      NetworkHeatMapDataSource networkDataSource) {
    // When the module returns null, checkNotNull throws NullPointerException with this message, so
    // callers never receive null.
    return Preconditions.checkNotNull(
        module.provideDataSourceManager(inMemoryDataSource, networkDataSource),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public CachedHeatMapDataSource get() {
    return provideInstance(
        module, inMemoryDataSourceProvider, networkDataSourceProvider);
  }
}
