/*
 * Defines the single operation every heat-map source implements, so network, cached and
 * unimplemented variants can be swapped behind one type.
 */
package `in`.swiggy.deliveryapp.core.data.repository

import `in`.swiggy.deliveryapp.network.api.request.GetHeatMapsRequest
import `in`.swiggy.deliveryapp.network.api.response.ApiResponse
import `in`.swiggy.deliveryapp.network.api.response.heatmapsv2.ZoneGuideResponse
import io.reactivex.Single
import retrofit2.Response

interface HeatMapDataSource {
    fun fetchHeatMaps(request: GetHeatMapsRequest):
            Single<Response<ApiResponse<ZoneGuideResponse>>>
}
