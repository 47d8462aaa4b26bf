package `in`.swiggy.deliveryapp.core.data.repository

import `in`.swiggy.deliveryapp.network.api.request.GetHeatMapsRequest
import `in`.swiggy.deliveryapp.network.api.response.ApiResponse
import `in`.swiggy.deliveryapp.network.api.response.heatmapsv2.ZoneGuideResponse
import io.reactivex.Single
import retrofit2.Response

class UnimplementedHeatMapDataSource: HeatMapDataSource {
    /**
     * Any call throws NotImplementedError before returning a stream, so there is nothing to
     * subscribe to.
     */
    override fun fetchHeatMaps(request: GetHeatMapsRequest): Single<Response<ApiResponse<ZoneGuideResponse>>> {
        TODO("not implemented")
    }
}
