/*
 * Wraps one id; with no SerializedName here, Gson uses the property name deId as the JSON key.
 */
package `in`.swiggy.deliveryapp.network.api.request

data class GetHeatMapsRequest(
    val deId: String
)
