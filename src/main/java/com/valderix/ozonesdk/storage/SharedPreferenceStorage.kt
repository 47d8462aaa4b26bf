/*
 * Implements Storage over a private, unencrypted SharedPreferences file, with the same method
 * bodies as EncryptedSharedPrefsStorage: reads return the given default for absent keys, and every
 * write commits synchronously. Batch methods group all edits in one editor and commit once. The
 * two classes use different file names, so switching from one to the other does not carry stored
 * data over.
 */
package com.valderix.ozonesdk.storage

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.valderix.ozonesdk.logger.Logger
import com.valderix.ozonesdk.util.runIfDebug

class SharedPreferenceStorage(
    context: Application,
    logger: Logger
): Storage {

    companion object {
        const val TAG = "SharedPreferenceStorage"
    }

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    private val sharedPreference: SharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    init {
        runIfDebug {
            // only keys are logged, values may hold tokens
            for (key in sharedPreference.all.keys) {
                logger.debug(TAG, "key = $key")
            }
        }
    }

    override fun containsKey(key: String): Boolean {
        return sharedPreference.contains(key)
    }

    /**
     * If the key holds a value of another type, SharedPreferences throws ClassCastException
     * instead of returning the default.
     */
    override fun getLong(key: String, defaultValue: Long): Long {
        return sharedPreference.getLong(key, defaultValue)
    }

    override fun getString(key: String, defaultValue: String?): String? {
        return sharedPreference.getString(key, defaultValue)
    }

    @SuppressLint("ApplySharedPref")
    override fun putAllString(entries: List<Pair<String, String>>) {
        val editTransaction = sharedPreference.edit()
        entries.forEach { (key, value) ->
            editTransaction.putString(key, value)
        }
        editTransaction.commit()
    }

    @SuppressLint("ApplySharedPref")
    override fun putLong(key: String, value: Long) {
        sharedPreference.edit().putLong(key, value).commit()
    }

    @SuppressLint("ApplySharedPref")
    override fun putString(key: String, value: String) {
        sharedPreference.edit().putString(key, value).commit()
    }

    @SuppressLint("ApplySharedPref")
    override fun remove(key: String) {
        sharedPreference.edit().remove(key).commit()
    }

    @SuppressLint("ApplySharedPref")
    override fun removeAll() {
        // Clears the whole preferences file.
        sharedPreference.edit().clear().commit()
    }

    @SuppressLint("ApplySharedPref")
    override fun removeAll(keys: List<String>) {
        val editTransaction = sharedPreference.edit()
        keys.forEach { key ->
            editTransaction.remove(key)
        }
        editTransaction.commit()
    }
}
