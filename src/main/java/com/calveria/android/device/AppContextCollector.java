/*
 * Collects the app's package name, version name and first-install and last-update times into this
 * collector's map under native keys. refresh rebuilds that map from scratch: it saves the
 * advertising id entry, clears the map, copies in the static collector's entries, restores the id
 * and collects again.
 */
package com.calveria.android.device;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.calveria.android.core.LogWriter;
import com.calveria.android.internal.NativeUtils;

import java.util.concurrent.ConcurrentMap;

/**
 * The app itself: its package, version and install and update times. refresh() reads them again
 * (an update may have happened since) and keeps the static context and the advertising id entry.
 */
public final class AppContextCollector extends BaseCollector {
    private final Context context;
    private final StaticContextCollector staticCollector;
    private final String awgKey;
    private final NativeUtils nativeUtils;

    public AppContextCollector(Context context, StaticContextCollector staticCollector, String awgKey, NativeUtils nativeUtils) {
        this.context = context;
        this.staticCollector = staticCollector;
        this.awgKey = awgKey;
        this.nativeUtils = nativeUtils;
    }

    public ConcurrentMap<String, String> collect() {
        // Without the native library the map is returned unchanged.
        if (nativeUtils.isLibraryLoaded()) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                putData(nativeUtils.getKeyValue("ct"), context.getPackageName());
                // A null versionName is skipped by put, so that key is then absent.
                putData(nativeUtils.getKeyValue("cw"), info.versionName);
                // Milliseconds since the epoch, written as a decimal string.
                putData(nativeUtils.getKeyValue("dc"), String.valueOf(info.firstInstallTime));
                putData(nativeUtils.getKeyValue("dd"), String.valueOf(info.lastUpdateTime));
            } catch (Exception e) {
                LogWriter.getDefault().error(e);
            }
        }
        return getData();
    }

    public void refresh() {
        // With a null awgKey no advertising id survives the clear.
        String advertisingId = awgKey == null ? null : getData().get(awgKey);
        getData().clear();
        putAll(staticCollector.getData());
        if (advertisingId != null) put(awgKey, advertisingId);
        collect();
    }
}
