/*
 * File name and key alias used to open the encrypted preferences store.
 */
@file:JvmName("EncryptedSharedPrefsStorageKt")

package com.valderix.ozonesdk.storage

const val ENCRYPTED_PREFS_NAME = "encrypted_ozone_sdk_preferences"

const val MASTER_KEY_ALIAS = "ozoneMasterKeyAlias"
