/*
 * Supplies HeatmapRemoteDataSource from DataModule.provideHeatmapDataSource, feeding it a
 * CachedHeatMapDataSource resolved from a Provider on each get(). Control passes from get() to
 * proxyProvideHeatmapDataSource, which resolves the Provider, and then to
 * provideHeatmapDataSource, which calls the module and throws NullPointerException on a null
 * result.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.core.data.repository.CachedHeatMapDataSource;
import in.swiggy.deliveryapp.core.heatmapv2.data.HeatmapRemoteDataSource;

import javax.inject.Provider;

public final class HeatmapDataSourceFactory implements Provider {
  public final DataModule module;

  /**
   * The constructor parameter is spelled dataSourceMangerProvider while this field is
   * dataSourceManager; both hold the same Provider.
   */
  public final Provider<CachedHeatMapDataSource> dataSourceManager;

  public HeatmapDataSourceFactory(DataModule module,
      Provider<CachedHeatMapDataSource> dataSourceMangerProvider) {
    this.module = module;
    this.dataSourceManager = dataSourceMangerProvider;
  }

  public static HeatmapDataSourceFactory create(DataModule module,
      Provider<CachedHeatMapDataSource> dataSourceMangerProvider) {
    return new HeatmapDataSourceFactory(module, dataSourceMangerProvider);
  }

  public static HeatmapRemoteDataSource provideHeatmapDataSource(DataModule instance,
      CachedHeatMapDataSource dataSourceManger) {
    return Preconditions.checkNotNull(instance.provideHeatmapDataSource(dataSourceManger), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static HeatmapRemoteDataSource proxyProvideHeatmapDataSource(DataModule instance,
      Provider<CachedHeatMapDataSource> dataSourceMangerProvider) {
    return provideHeatmapDataSource(instance, dataSourceMangerProvider.get());
  }

  @Override
  public HeatmapRemoteDataSource get() {
    return proxyProvideHeatmapDataSource(module, dataSourceManager);
  }
}
