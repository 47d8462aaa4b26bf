/*
 * Reads total memory and total data-partition storage as two tasks on the given executor, waits
 * for both, and returns the shared map. Without the native library it returns the map unchanged.
 */
package com.calveria.android.device;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.calveria.android.ServiceHandle;
import com.calveria.android.core.LogWriter;
import com.calveria.android.internal.NativeUtils;

import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * The device's resources: memory and storage, read side by side on the collector's own pool.
 */
public final class DeviceContextCollector extends BaseCollector {
    private final Context context;
    private final ServiceHandle services;
    private final ExecutorService executor;
    private final NativeUtils nativeUtils;

    public DeviceContextCollector(Context context, ServiceHandle services, ExecutorService executor, NativeUtils nativeUtils) {
        this.context = context;
        this.services = services;
        this.executor = executor;
        this.nativeUtils = nativeUtils;
    }

    public ConcurrentMap<String, String> collect() {
        if (!nativeUtils.isLibraryLoaded()) return getData();
        Future<?> memory = executor.submit(() -> {
            ActivityManager activityManager = services.get(ActivityManager.class);
            // A device without this service gives no memory entry; the storage task still runs.
            if (activityManager == null) return;
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(info);
            // Total RAM in bytes, as a decimal string.
            putData(nativeUtils.getKeyValue("dv"), String.valueOf(info.totalMem));
        });
        Future<?> storage = executor.submit(() -> {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            putData(nativeUtils.getKeyValue("dw"), String.valueOf(stat.getTotalBytes()));
        });
        try {
            // The waits run one after the other, so collect can block up to ten seconds; if the
            // first times out or fails, the second is not awaited.
            memory.get(5, TimeUnit.SECONDS);
            storage.get(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            LogWriter.getDefault().errorWithMessage(e, "Device Context");
        }
        return getData();
    }
}
