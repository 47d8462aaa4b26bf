/*
 * Name of the plain, unencrypted preferences file opened by SharedPreferenceStorage.
 */
@file:JvmName("SharedPreferenceStorageKt")

package com.valderix.ozonesdk.storage

const val PREF_NAME = "ozone_sdk_preferences"
