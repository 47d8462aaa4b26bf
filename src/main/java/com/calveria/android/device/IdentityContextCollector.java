/*
 * Stores the Android id, the default locale's language tag (e.g. "en-US") and the default time
 * zone id under native keys, when the native library is loaded.
 */
package com.calveria.android.device;

import android.content.Context;

import com.calveria.android.DeviceIdProvider;
import com.calveria.android.internal.NativeUtils;

import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentMap;

/**
 * Who the device is to its user: its Android id, language and time zone.
 */
public final class IdentityContextCollector extends BaseCollector {
    private final Context context;
    private final NativeUtils nativeUtils;

    public IdentityContextCollector(Context context, NativeUtils nativeUtils) {
        this.context = context;
        this.nativeUtils = nativeUtils;
    }

    public ConcurrentMap<String, String> collect() {
        if (nativeUtils.isLibraryLoaded()) {
            // A null Android id is skipped by put.
            putData(nativeUtils.getKeyValue("de"), new DeviceIdProvider(context).getDeviceId());
            putData(nativeUtils.getKeyValue("df"), Locale.getDefault().toLanguageTag());
            putData(nativeUtils.getKeyValue("dg"), TimeZone.getDefault().getID());
        }
        return getData();
    }
}
