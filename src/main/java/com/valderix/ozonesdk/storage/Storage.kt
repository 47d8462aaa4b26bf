/*
 * Key-value store contract the SDK's extension functions build on; getLong defaults to -1, the
 * same sentinel shouldRefreshCookies uses for never saved.
 */
package com.valderix.ozonesdk.storage

interface Storage {
    fun containsKey(string: String): Boolean
    fun getLong(key: String, defaultValue: Long = -1L): Long
    fun getString(key: String, defaultValue: String?): String?
    fun putAllString(entries: List<Pair<String, String>>)
    fun putLong(key: String, value: Long)
    fun putString(key: String, value: String)
    fun remove(key: String)
    fun removeAll()
    fun removeAll(keys: List<String>)
}
