/*
 * All-nullable marker properties, filled from the React prop markers and passed as a list to the
 * map controller.
 */
package `in`.swiggy.deliveryapp.core.react.ui.maps

class MapMarker {
    var coordinates: Coordinates? = null
    var markerId: String? = null
    var label: String? = null
    var icon: String? = null
    var rotation: Float? = null
    var visible: Boolean? = null
    var draggable: Boolean? = null
    var alpha: Float? = null
    var scale: Float? = null
    var status: String? = null
    var type: String? = null
    var anchor: DoublePair? = null
}
