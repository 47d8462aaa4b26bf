package `in`.swiggy.deliveryapp.core.data.repository

import `in`.swiggy.deliveryapp.network.api.request.GetHeatMapsRequest
import `in`.swiggy.deliveryapp.network.api.response.ApiResponse
import `in`.swiggy.deliveryapp.network.api.response.heatmapsv2.ZoneGuideResponse
import io.reactivex.Single
import retrofit2.Response

// Requests always go to the network source; the in-memory source is held but not consulted.
class CachedHeatMapDataSource(private val networkDataSource: HeatMapDataSource,
                              private val inMemoryDataSource: HeatMapDataSource) : HeatMapDataSource {
    override fun fetchHeatMaps(request: GetHeatMapsRequest): Single<Response<ApiResponse<ZoneGuideResponse>>> {
        // Network errors and unsuccessful replies pass straight to the caller; no response is
        // stored here for later requests.
        return networkDataSource.fetchHeatMaps(request)
    }
}
