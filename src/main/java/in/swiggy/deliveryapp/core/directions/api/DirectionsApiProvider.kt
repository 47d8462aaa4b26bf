/*
 * Fetches directions through the delivery service and unwraps each Retrofit response into its
 * body. fetchDirections turns the params into a request, calls the service and maps each emitted
 * Response through ResponseBodyMapper. A missing body is thrown as IllegalStateException, which
 * the Single delivers as an error.
 */
package `in`.swiggy.deliveryapp.core.directions.api

import `in`.swiggy.deliveryapp.core.directions.model.DirectionsUseCaseParams
import `in`.swiggy.deliveryapp.network.IDeliveryService
import `in`.swiggy.deliveryapp.network.api.response.direction.DirectionsResponse
import io.reactivex.Single
import retrofit2.Response

/**
 * Gets the Directions from the API and maps each response into its [DirectionsResponse] body.
 */
class DirectionsApiProvider(
    private val deliveryService: IDeliveryService
) {
    fun fetchDirections(params: DirectionsUseCaseParams): Single<DirectionsResponse> {
        return deliveryService.getDirections(params.toDirectionsRequest()).map { response ->
            ResponseBodyMapper(response)
                ?: throw IllegalStateException("Directions response had no body, code ${response.code()}")
        }
    }

    /**
     * Function object that yields the body, or null when the response has none, as with a non-2xx
     * Retrofit response.
     */
    private object ResponseBodyMapper : (Response<DirectionsResponse>) -> DirectionsResponse? {
        override fun invoke(response: Response<DirectionsResponse>) = response.body()
    }
}
