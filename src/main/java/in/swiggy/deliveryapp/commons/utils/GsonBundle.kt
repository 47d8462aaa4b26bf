/*
 * Converts a string-keyed map into an Android Bundle by each value's runtime type, and shares one
 * Gson instance through the companion.
 */
package `in`.swiggy.deliveryapp.commons.utils

import android.os.Bundle
import android.os.Parcelable
import com.google.gson.Gson
import timber.log.Timber
import java.io.Serializable

class GsonBundle {

    companion object BundleConverter {

        private val gson: Gson = Gson()

        /**
         * A null map gives null. Branches are tried in order and the first match wins; for
         * example, an Int goes to putInt even though it is also Serializable. Null values and
         * unmatched types are skipped.
         */
        fun toBundle(map: Map<String, Any?>?): Bundle? = map?.let {
            // Sized to the map, though skipped entries leave the bundle with fewer keys.
            val bundle = Bundle(map.size)
            for ((key, value) in map) {
                try {
                    when (value) {
                        is Byte -> bundle.putByte(key, value)
                        is Short -> bundle.putShort(key, value)
                        is Int -> bundle.putInt(key, value)
                        is Long -> bundle.putLong(key, value)
                        is Float -> bundle.putFloat(key, value)
                        is Double -> bundle.putDouble(key, value)
                        is Boolean -> bundle.putBoolean(key, value)
                        is Char -> bundle.putChar(key, value)
                        is CharArray -> bundle.putCharArray(key, value)
                        is CharSequence -> bundle.putCharSequence(key, value)
                        is String -> bundle.putString(key, value)
                        is Serializable -> bundle.putSerializable(key, value)
                        is Parcelable -> bundle.putParcelable(key, value)
                    }
                } catch (throwable: Throwable) {
                    // A failing entry is logged, and the remaining entries are still copied.
                    Timber.e(throwable)
                }
            }
            bundle
        }

        fun getGson(): Gson = gson
    }

}
