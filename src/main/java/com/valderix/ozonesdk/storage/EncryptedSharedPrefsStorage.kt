/*
 * Implements Storage over an encrypted SharedPreferences file, with keys encrypted by AES256-SIV
 * and values by AES256-GCM. Reads return the given default when a key is absent. Every write uses
 * commit, which blocks until the file is written, and the lint suppressions silence the warning
 * about that. Batch methods gather all edits in one editor and commit once, so the batch lands
 * together. Inside runIfDebug, construction logs each stored key name.
 */
package com.valderix.ozonesdk.storage

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences.PrefKeyEncryptionScheme
import androidx.security.crypto.EncryptedSharedPreferences.PrefValueEncryptionScheme
import com.valderix.ozonesdk.logger.Logger
import com.valderix.ozonesdk.util.runIfDebug

class EncryptedSharedPrefsStorage(
    val context: Context,
    val logger: Logger
): Storage {

    companion object {
        const val TAG = "EncryptedPrefsStorage"
    }

    /**
     * Opened once at construction; the file name and key alias come from constants in
     * EncryptedSharedPrefsStorageKt, and a different name would open a separate, empty store.
     */
    private val sharedPreference: SharedPreferences = EncryptedSharedPreferences.create(
        ENCRYPTED_PREFS_NAME,
        MASTER_KEY_ALIAS,
        context,
        PrefKeyEncryptionScheme.AES256_SIV,
        PrefValueEncryptionScheme.AES256_GCM
    )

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
        // One commit for the whole batch; an empty list still commits with no changes.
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
        // clear wipes every key in this file, including cookies and auth state, not only tokens.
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
