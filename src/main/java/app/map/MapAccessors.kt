/*
 * Typed reads from loosely typed maps such as Firebase snapshot values. Each reader returns the
 * stored value only when it has the expected runtime type, and otherwise a default, so a missing
 * key and a wrong type give the same result. The extension forms work on HashMap<String, Any>
 * inside the companion's scope. The argument forms accept any nullable Map, convert it and
 * delegate to them.
 */
package app.map

internal open class MapAccessors {
    companion object reader {
        fun HashMap<String, Any>.getBooleanOrDefault(key: String, default: Boolean): Boolean =
                when (val value = this[key]) {
                    is Boolean -> value
                    else -> default
                }

        /**
         * Only a boxed Long matches; an Int 5 stored under the key returns the default, with no
         * widening.
         */
        fun HashMap<String, Any>.getLongOrDefault(key: String, default: Long): Long =
                when (val value = this[key]) {
                    is Long -> value
                    else -> default
                }


        fun HashMap<String, Any>.getStringOrDefault(key: String, defaultVal: String): String =
                when (val value = this[key]) {
                    is String -> value
                    else -> defaultVal
                }

        /**
         * A map that is not a HashMap, such as a TreeMap, gives a new empty map. A matching value
         * is returned as the same object, so writes to it change the parent map.
         */
        fun HashMap<String, Any>.getMap(key: String): HashMap<String, Any> {
            @Suppress("UNCHECKED_CAST")
            return when (val value = this[key]) {
                is HashMap<*, *> -> value as HashMap<String, Any>
                else -> hashMapOf()
            }
        }

        /**
         * Behaves as getLongOrDefault with default 0, so a missing key and a stored 0 read alike.
         */
        fun HashMap<String, Any>.getLong(key: String): Long {
            return when (val value = this[key]) {
                is Long -> value
                else -> 0
            }
        }

        fun HashMap<String, Any>.getString(key: String): String {
            return when (val value = this[key]) {
                is String -> value
                else -> ""
            }
        }

        /**
         * A HashMap is reused as is. Any other Map is copied into a new HashMap, so the lookup
         * reads that copy, and null stays null.
         */
        @Suppress("UNCHECKED_CAST")
        private fun asHashMap(map: Map<String, *>?): HashMap<String, Any>? =
                (map as? HashMap<String, Any>) ?: map?.let { HashMap<String, Any?>(it) as HashMap<String, Any> }

        // The same reads for callers that pass the map as an argument; a null map gives the
        // default, as a missing key does.
        @Suppress("UNCHECKED_CAST")
        fun getBooleanOrDefault(map: Map<String, *>?, key: String, default: Boolean): Boolean =
                asHashMap(map)?.getBooleanOrDefault(key, default) ?: default

        @Suppress("UNCHECKED_CAST")
        fun getLongOrDefault(map: Map<String, *>?, key: String, default: Long): Long =
                asHashMap(map)?.getLongOrDefault(key, default) ?: default

        @Suppress("UNCHECKED_CAST")
        fun getStringOrDefault(map: Map<String, *>?, key: String, defaultVal: String): String =
                asHashMap(map)?.getStringOrDefault(key, defaultVal) ?: defaultVal

        @Suppress("UNCHECKED_CAST")
        fun getMap(map: Map<String, *>?, key: String): HashMap<String, Any> =
                asHashMap(map)?.getMap(key) ?: hashMapOf()

        @Suppress("UNCHECKED_CAST")
        fun getLong(map: Map<String, *>?, key: String): Long =
                asHashMap(map)?.getLong(key) ?: 0

        @Suppress("UNCHECKED_CAST")
        fun getString(map: Map<String, *>?, key: String): String =
                asHashMap(map)?.getString(key) ?: ""
    }
}
