/*
 * Supplies the values the scans are built from: the signing key, debug flag, Play Integrity switch
 * and keys, allowed installers, work-profile block list, and the Gson and SharedPreferences used
 * by the integrity helper.
 */
package `in`.swiggy.shieldSdk

import android.content.SharedPreferences

import com.google.gson.Gson

interface ShieldConfigs {
    fun provideCertificateSigningBase64Key(): String
    fun isDebug(): Boolean
    fun shouldRunGoogleIntegrityChecks(): Boolean
    fun provideIntegrityNounce(): String
    fun provideIntegrityDecryptKey(): String
    fun provideIntegrityVerifyKey(): String
    fun provideGson(): Gson
    fun provideSharedPreference(): SharedPreferences
    fun provideAllowedInstallers(): List<String>
    fun provideWorkProfileBlackList(): String
}
