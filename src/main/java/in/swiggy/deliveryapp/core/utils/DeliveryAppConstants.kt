/*
 * Holds a fixed list of Android package names in a companion object, so callers can read it
 * without an instance and every call returns the same list object, typed as a read-only List.
 */
package `in`.swiggy.deliveryapp.core.utils

class DeliveryAppConstants {
    companion object {
        private val DELIVERY_APP_PACKAGES: List<String> = listOf(
            "in.shadowfax.gandalf",
            "com.rapido.rider",
            "runner.dunzo.com.dunzo_runner",
            "com.ZeptoPartner.apps",
            "com.zomato.delivery",
            "com.olacabs.oladriver",
            "com.ubercab.driver",
            "com.carthero.driver",
            "in.swiggy.android"
        )

        fun getDeliveryAppPackages(): List<String> {
            return DELIVERY_APP_PACKAGES
        }
    }
}
