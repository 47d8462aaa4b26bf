/*
 * Converts values from React Native bridge maps and arrays into types the native map code uses. It
 * holds a dp-to-pixel helper and a camera update helper. One parser builds a GeofenceBoundary from
 * either a radius around a point or a polyline. Another builds MapMarker objects from an array of
 * marker maps. Each parser reads keys straight off the bridge objects, and on an unreadable entry
 * it logs the error and returns null.
 */
package `in`.swiggy.deliveryapp.core.react.ui.maps

import android.content.Context
import android.util.DisplayMetrics
import android.util.TypedValue
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError

/**
 * Scales dp by densityDpi over the 160 dpi baseline and truncates, so 10 dp at 480 dpi gives 10 *
 * 3 = 30 px, and 1.5 dp at 240 dpi gives 2.25, cut to 2.
 */
fun Context.dpToPx(dp: Float): Int {
    val displayMetrics = resources.displayMetrics
    return try {
        val dpi = displayMetrics.densityDpi
        (dp * (dpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).toInt()
    } catch (e: NoSuchFieldError) {
        // This path runs when densityDpi cannot be read; TypedValue does the same dp conversion
        // from the display metrics, also truncated.
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics).toInt()
    }
}

/**
 * The radius-and-point shape is checked first, so a map carrying both shapes yields a circle; if
 * point lacks lat or lng, the code falls to the final null without trying the polyline.
 */
fun ReadableMap?.parseRegion(): GeofenceBoundary? {
    if (this == null) {
        return null
    }

    if (hasKey("radius") && hasKey("point")) {
        val latLongMap = getMap("point")
        val radius = getInt("radius")

        if (latLongMap != null && latLongMap.hasKey("lat") && latLongMap.hasKey("lng")) {
            val lat = latLongMap.getDouble("lat")
            val lng = latLongMap.getDouble("lng")

            return GeofenceBoundary(
                    radius = radius,
                    point = LatLng(lat, lng),
                    polyline = null
            )
        }
    } else if (hasKey("polyline")) {
        val latLngArray = getArray("polyline") ?: return null

        // Every polyline entry must be a map with lat and lng; a null entry or a missing key
        // throws, and the catch turns the whole region into null. An empty array still yields a
        // boundary with an empty list.
        return try {
            val latLngLst = mutableListOf<LatLng>()

            for (i in 0 until latLngArray.size()) {
                val latLngMap = latLngArray.getMap(i)!!

                val lat = latLngMap.getDouble("lat")
                val lng = latLngMap.getDouble("lng")

                latLngLst.add(LatLng(lat, lng))
            }

            GeofenceBoundary(
                    radius = null,
                    point = null,
                    polyline = latLngLst
            )
        } catch (e: Throwable) {
            logError(e)
            null
        }
    }

    return null
}

/**
 * A null array gives an empty list, but a failure on any single entry, such as a null entry or a
 * null coordinate map, is logged and makes the whole result null. Each key present is copied onto
 * the field the code pairs it with, and absent keys leave MapMarker's defaults.
 */
fun ReadableArray?.parseMarkers(): List<MapMarker>? {
    if (this == null) {
        return emptyList()
    }

    return try {
        val markers: MutableList<MapMarker> = mutableListOf()
        for (index in 0 until this.size()) {
            val marker = MapMarker()
            val markerMap = this.getMap(index)!!

            if (markerMap.hasKey("coordinate")) {
                val coordsMap = markerMap.getMap("coordinate")!!
                marker.coordinates = Coordinates(
                        coordsMap.getDouble("latitude"),
                        coordsMap.getDouble("longitude")
                )
            }

            if (markerMap.hasKey("title")) {
                marker.markerId = markerMap.getString("title")
            }

            if (markerMap.hasKey("description")) {
                marker.label = markerMap.getString("description")
            }

            if (markerMap.hasKey("snippet")) {
                marker.icon = markerMap.getString("snippet")
            }

            if (markerMap.hasKey("rotation")) {
                marker.rotation = markerMap.getDouble("rotation").toFloat()
            }

            if (markerMap.hasKey("flat")) {
                marker.visible = markerMap.getBoolean("flat")
            }

            if (markerMap.hasKey("draggable")) {
                marker.draggable = markerMap.getBoolean("draggable")
            }

            if (markerMap.hasKey("zIndex")) {
                marker.alpha = markerMap.getDouble("zIndex").toFloat()
            }

            if (markerMap.hasKey("opacity")) {
                marker.scale = markerMap.getDouble("opacity").toFloat()
            }

            if (markerMap.hasKey("anchor")) {
                val anchorMap = markerMap.getMap("anchor")

                // An anchor map missing either anchorX or anchorY sets anchor to null instead of
                // keeping the default.
                marker.anchor = if (anchorMap?.hasKey("anchorX") == true &&
                        anchorMap.hasKey("anchorY")) {
                    DoublePair(
                            anchorMap.getDouble("anchorX"),
                            anchorMap.getDouble("anchorY")
                    )
                } else {
                    null
                }
            }

            if (markerMap.hasKey("iconUri")) {
                marker.status = markerMap.getString("iconUri")
            }

            if (markerMap.hasKey("imageId")) {
                marker.type = markerMap.getString("imageId")
            }

            markers.add(marker)
        }

        markers
    } catch (e: Throwable) {
        logError(e)
        null
    }
}

fun zoomCameraUpdate(lat: LatLng, zoom: Float): CameraUpdate {
    return CameraUpdateFactory.newLatLngZoom(lat, zoom)
}
