/*
 * Supplies settings to the shield SDK through the ShieldConfigs interface. Several values are read
 * from remote config on each call. The installer list and both integrity keys fall back to values
 * built into the code when remote config returns an empty string, and the nonce is generated anew
 * on every call.
 */
package `in`.swiggy.deliveryapp.helper

import android.content.Context
import android.text.TextUtils

import com.google.gson.Gson

import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.shieldSdk.ShieldConfigs
import timber.log.Timber

class ShieldConfigProvider(
    private val gson: Gson,
    private val commonFirebaseRemoteConfig: FirebaseRemoteConfigApi,
    private val context: Context
) : ShieldConfigs {
    override fun isDebug() = false

    override fun provideAllowedInstallers(): List<String> {
        val installerString = commonFirebaseRemoteConfig.getString("shield_allowed_installers")
        if (!TextUtils.isEmpty(installerString)) {
            try {
                // The remote value must be a JSON string array. A malformed value is logged and
                // the built-in list below is used instead.
                return gson.fromJson(installerString, Array<String>::class.java).toList()
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
        return listOf(
            "com.android.vending",
            "com.sec.android.app.samsungapps",
            "com.vivo.appstore",
            "com.oppo.market",
            "com.huawei.appmarket",
            "com.xiaomi.mipicks"
        )
    }

    override fun provideCertificateSigningBase64Key() = "zNeBfZu36uVNrtWOEsGkWnkp41s="

    override fun provideGson() = gson

    override fun provideIntegrityDecryptKey(): String {
        val decryptKey = commonFirebaseRemoteConfig.getString("integrity_decrypt_key")
        if (TextUtils.isEmpty(decryptKey)) {
            return "mdxkFu3KUxrzKWM98mT6f7j3ZLqMMub0ItuFKjFTYeE="
        } else {
            return decryptKey
        }
    }

    /**
     * Each call yields a new value from createNonce, so a caller that needs the same nonce twice
     * must keep the first one.
     */
    override fun provideIntegrityNounce() = createNonce()

    override fun provideIntegrityVerifyKey(): String {
        val verifyKey = commonFirebaseRemoteConfig.getString("integrity_verify_key")
        if (TextUtils.isEmpty(verifyKey)) {
            return "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEoaXHFlXvRKT3+xtm4pHV4wA1AD6X5HzjEAMl2O87qIfKdKGCaGHwPMYmA/78t5C7LfThlPVaX9YJnqAlY5hSQw=="
        } else {
            return verifyKey
        }
    }

    /**
     * The preferences file is private to this app and is fetched on every call.
     */
    override fun provideSharedPreference() =
        context.getSharedPreferences("shield_sdk", Context.MODE_PRIVATE)

    override fun provideWorkProfileBlackList(): String =
        commonFirebaseRemoteConfig.getString("cloning_work_profile_blacklist")

    override fun shouldRunGoogleIntegrityChecks(): Boolean =
        commonFirebaseRemoteConfig.getBoolean("shield_enable_google_integrity")

}
