package `in`.swiggy.deliveryapp.core.heatmapv2.data

import `in`.swiggy.deliveryapp.core.data.repository.CachedHeatMapDataSource
import `in`.swiggy.deliveryapp.network.api.request.GetHeatMapsRequest
import `in`.swiggy.deliveryapp.network.api.response.ApiResponse
import `in`.swiggy.deliveryapp.network.api.response.heatmapsv2.ZoneGuideResponse
import io.reactivex.s_2
import io.reactivex.schedulers.a_2
import retrofit2.Response

class
HeatmapRemoteDataSource(
    private val dataSourceManger: CachedHeatMapDataSource,
) {

    // subscribeOn runs the upstream fetch on the a_2.b() scheduler. Where results are observed is
    // left to the caller.
    fun fetchHeatMaps(params: GetHeatMapsRequest): s_2<Response<ApiResponse<ZoneGuideResponse>>> =
        dataSourceManger.fetchHeatMaps(params)
            .subscribeOn(a_2.b())
}
