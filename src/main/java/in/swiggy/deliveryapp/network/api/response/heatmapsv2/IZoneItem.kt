/*
 * Read-only shape shared by zone entries, where location and order fields may be null.
 */
package `in`.swiggy.deliveryapp.network.api.response.heatmapsv2

interface IZoneItem {
    val id: String
    val location: Location?
    val name: String
    val orders: Double?
    val orderDuration: String?
}
