/*
 * Gives Google Maps a custom info window for titled markers, writing the title into one text view
 * of a layout that is inflated once and reused for every marker.
 */
package `in`.swiggy.deliveryapp.core.react.ui.maps.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import `in`.swiggy.deliveryapp.core.LayoutIds
import `in`.swiggy.deliveryapp.core.ViewIds

class MarkerInfoWindowAdapter(context: Context) : GoogleMap.InfoWindowAdapter {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val infoView: View = inflater.inflate(LayoutIds.map_custom_info_window, null)

    override fun getInfoWindow(marker: Marker): View? {
        // For an untitled marker, returning null here and from getInfoContents lets the map fall
        // back to its default info window.
        return if (marker.title.isNullOrEmpty()) {
            null
        } else {
            infoView.findViewById<TextView>(ViewIds.map_window_reach_text)?.text = marker.title
            return infoView
        }
    }

    override fun getInfoContents(marker: Marker): View? = null
}
