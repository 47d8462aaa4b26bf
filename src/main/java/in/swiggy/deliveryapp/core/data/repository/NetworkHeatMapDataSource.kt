/*
 * Fetches zone-guide heat maps from the delivery service and returns that service's Single as it
 * is.
 */
package `in`.swiggy.deliveryapp.core.data.repository

import `in`.swiggy.deliveryapp.network.IDeliveryService
import `in`.swiggy.deliveryapp.network.api.request.GetHeatMapsRequest
import `in`.swiggy.deliveryapp.network.api.response.ApiResponse
import `in`.swiggy.deliveryapp.network.api.response.heatmapsv2.ZoneGuideResponse
import io.reactivex.Single
import retrofit2.Response

class NetworkHeatMapDataSource(private val deliveryService: IDeliveryService): HeatMapDataSource {
    override fun fetchHeatMaps(request: GetHeatMapsRequest): Single<Response<ApiResponse<ZoneGuideResponse>>> {
        // Only deId reaches the service, so any other field in the request has no effect on what
        // comes back.
        return deliveryService.getHeatMapsV2(request.deId)
    }
}
