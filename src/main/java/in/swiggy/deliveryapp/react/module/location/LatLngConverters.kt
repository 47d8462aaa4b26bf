/*
 * Converts between React Native bridge maps and arrays keyed by "latitude" and "longitude" and
 * Google Maps LatLng values, in both directions.
 */
package `in`.swiggy.deliveryapp.react.module.location

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.google.android.gms.maps.model.LatLng

/**
 * Both keys must be present, otherwise IllegalStateException is thrown, so a map with only
 * "latitude" fails as well.
 */
fun ReadableMap.toLatLng(): LatLng {
  return if (!hasKey("latitude") || !hasKey("longitude")) {
    throw IllegalStateException("input object is missing latitude & longitude fields")
  } else {
    LatLng(getDouble("latitude"), getDouble("longitude"))
  }
}

fun ReadableArray.toLatLngList(): List<LatLng> {
  val coordinatesList = mutableListOf<LatLng>()
  for (i in 0 until size()) {
    // Entries that are not maps are skipped, so [{lat/lng map}, 5, null] yields a one-element list
    // and an empty array yields an empty list.
    if (getType(i) === ReadableType.Map) {
      val latLng = getMap(i).toLatLng()
      coordinatesList.add(latLng)
    }
  }
  return coordinatesList
}

/**
 * Order is preserved, and each map carries only latitude and longitude.
 */
fun List<LatLng>.toReadableArray(): ReadableArray {
  val argObject = Arguments.createArray()
  forEach { coordinate ->

    val coordinateObject = Arguments.createMap()
    coordinateObject.putDouble("latitude", coordinate.latitude)
    coordinateObject.putDouble("longitude", coordinate.longitude)

    argObject.pushMap(coordinateObject)

  }
  return argObject
}
