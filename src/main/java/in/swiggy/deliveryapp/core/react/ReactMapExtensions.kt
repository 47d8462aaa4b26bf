/*
 * Reads an optional key from a bridge map, returning the given default when the key is absent.
 */
package `in`.swiggy.deliveryapp.core.react

import com.facebook.react.bridge.ReadableMap

fun ReadableMap.getBooleanOrDefault(key: String, defaultValue: Boolean) =
  if (this.hasKey(key)) this.getBoolean(key) else defaultValue

fun ReadableMap.getStringOrDefault(key: String, defaultValue: String?) =
  if (this.hasKey(key)) this.getString(key) else defaultValue
