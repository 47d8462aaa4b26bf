package com.calveria.android.internal;

import android.content.Context;

import java.io.File;

/**
 * Plain stand-in for the SDK's native library, which cannot load on a JVM. It reports the library
 * as not loaded, detects nothing and hands out no keys, so the collectors add no native entries.
 */
public class NativeUtils {

    public NativeUtils(Context context) {
    }

    /** Whether the native part is ready; never here. */
    public boolean a() {
        return false;
    }

    public boolean isAvailable() {
        return false;
    }

    public boolean isLibraryLoaded() {
        return false;
    }

    /** The native library holds the keys; this stand-in has none. */
    public String getKeyValue(String code) {
        return null;
    }

    /** 0 when the path exists, -1 otherwise. */
    public int isPathExists(String path) {
        return path != null && new File(path).exists() ? 0 : -1;
    }

    public boolean isJiaguDetected() { return false; }
    public boolean isGboxDetected() { return false; }
    public boolean isChaosDetected() { return false; }
    public boolean isVirtualCameraAppDetected() { return false; }
    public boolean isFridaDetected() { return false; }
    public boolean isSandHookDetected() { return false; }
    public boolean isVirtualXposedDetected() { return false; }
    public boolean isVirtualAndroidDetected() { return false; }
    public boolean isTaichiDetected() { return false; }
    public boolean isFoundSubstrate() { return false; }
}
