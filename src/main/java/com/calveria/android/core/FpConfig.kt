/*
 * Holds fingerprint settings with defaults, which a config response can overwrite or reset.
 */
package com.calveria.android.core

internal class FpConfig {
    var fpAnalytics = false
    var fpDisableAuto = false
    var encryptedPayload = true
    var version = -1
    var settingCacheMs = 5 * 60 * 1000
    var lastFetchTime: Long = -1
    var modules = listOf<String>()
}
