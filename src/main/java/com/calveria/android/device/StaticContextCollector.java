/*
 * Stores manufacturer, model, brand, board and the SDK level under native keys, when the native
 * library is loaded.
 */
package com.calveria.android.device;

import android.content.Context;
import android.os.Build;

import com.calveria.android.core.LogWriter;
import com.calveria.android.internal.NativeUtils;

import java.util.concurrent.ConcurrentMap;

/**
 * What never changes on the device: its make, model, board and Android release.
 */
public final class StaticContextCollector extends BaseCollector {
    private final Context context;
    private final boolean loggerEnabled;
    private final NativeUtils nativeUtils;

    public StaticContextCollector(Context context, boolean loggerEnabled, NativeUtils nativeUtils) {
        this.context = context;
        this.loggerEnabled = loggerEnabled;
        this.nativeUtils = nativeUtils;
    }

    public ConcurrentMap<String, String> collect() {
        if (nativeUtils.isLibraryLoaded()) {
            putData(nativeUtils.getKeyValue("dn"), Build.MANUFACTURER);
            putData(nativeUtils.getKeyValue("do"), Build.MODEL);
            putData(nativeUtils.getKeyValue("dp"), Build.BRAND);
            putData(nativeUtils.getKeyValue("dq"), Build.BOARD);
            // The API level as a decimal string, e.g. 34 becomes "34".
            putData(nativeUtils.getKeyValue("du"), String.valueOf(Build.VERSION.SDK_INT));
            // Counts every entry in this map; repeated collects overwrite the same keys, so the
            // count does not grow.
            LogWriter.getDefault().infoIfForced(loggerEnabled, "static context: %d entries", getData().size());
        }
        return getData();
    }
}
