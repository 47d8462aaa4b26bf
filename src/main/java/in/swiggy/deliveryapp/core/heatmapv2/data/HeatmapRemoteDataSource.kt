package `in`.swiggy.deliveryapp.core.heatmapv2.data

import `in`.swiggy.deliveryapp.core.data.repository.CachedHeatMapDataSource
import `in`.swiggy.deliveryapp.network.api.request.GetHeatMapsRequest
import `in`.swiggy.deliveryapp.network.api.response.ApiResponse
import `in`.swiggy.deliveryapp.network.api.response.heatmapsv2.ZoneGuideResponse
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class
HeatmapRemoteDataSource(
    private val dataSourceManger: CachedHeatMapDataSource,
) {

    // subscribeOn runs the upstream fetch on the Schedulers.io() scheduler. Where results are observed is
    // left to the caller.
    fun fetchHeatMaps(params: GetHeatMapsRequest): Single<Response<ApiResponse<ZoneGuideResponse>>> =
        dataSourceManger.fetchHeatMaps(params)
            .subscribeOn(Schedulers.io())
}
