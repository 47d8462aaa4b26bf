/*
 * Builds the heatmap data sources and the device vitals emitter, and each call returns a new
 * instance. The network and unimplemented sources are combined into a CachedHeatMapDataSource,
 * which HeatmapRemoteDataSource then wraps. So both sources must be created before the cache, and
 * the cache before the remote source.
 */
package `in`.swiggy.deliveryapp.core.dagger.modules

import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.data.repository.CachedHeatMapDataSource
import `in`.swiggy.deliveryapp.core.data.repository.NetworkHeatMapDataSource
import `in`.swiggy.deliveryapp.core.data.repository.UnimplementedHeatMapDataSource
import `in`.swiggy.deliveryapp.core.heatmapv2.data.HeatmapRemoteDataSource
import `in`.swiggy.deliveryapp.core.react.ReactInstanceWrapper
import `in`.swiggy.deliveryapp.core.react.eventemitter.deviceVitals.DeviceVitalsEmitter
import `in`.swiggy.deliveryapp.core.react.eventemitter.deviceVitals.DeviceVitalsSource
import `in`.swiggy.deliveryapp.core.trackers.vitals.VitalsTracker
import `in`.swiggy.deliveryapp.network.IDeliveryService

class DataModule {

    fun provideDataSourceManager(
        inMemoryDataSource: UnimplementedHeatMapDataSource,
        networkDataSource: NetworkHeatMapDataSource
    ): CachedHeatMapDataSource {
        // The constructor takes the network source first and the in-memory source second, which is
        // the reverse of this method's parameter order.
        return CachedHeatMapDataSource(networkDataSource, inMemoryDataSource)
    }

    /**
     * Returned as the DeviceVitalsSource interface; callers never see DeviceVitalsEmitter.
     */
    fun provideDeviceVitalsEventEmitter(
        reactInstanceWrapper: ReactInstanceWrapper,
        deviceVitalsTracker: VitalsTracker,
        rxSchedulers: SchedulerProvider,
        remoteConfig: FirebaseRemoteConfigApi
    ): DeviceVitalsSource =
        DeviceVitalsEmitter(reactInstanceWrapper, deviceVitalsTracker, rxSchedulers, remoteConfig)

    /**
     * Wraps the cache built above and exposes the concrete HeatmapRemoteDataSource through an
     * inferred type.
     */
    fun provideHeatmapDataSource(dataSourceManger: CachedHeatMapDataSource) =
        HeatmapRemoteDataSource(dataSourceManger)

    /**
     * Needs no dependencies, and each call constructs a fresh instance.
     */
    fun provideInMemoryDataSource() =
        UnimplementedHeatMapDataSource()

    fun provideNetworkDataSource(deliveryService: IDeliveryService) =
        NetworkHeatMapDataSource(deliveryService)
}
