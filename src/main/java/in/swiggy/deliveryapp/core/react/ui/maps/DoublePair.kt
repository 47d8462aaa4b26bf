/*
 * Two nullable doubles; MapMarker uses one as its anchor.
 */
package `in`.swiggy.deliveryapp.core.react.ui.maps

class DoublePair(
        val first: Double?,
        val second: Double?
)
