package com.calveria.android.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.calveria.android.internal.NativeUtils;
import com.calveria.android.internal.PrefStore;

import org.json.JSONObject;

/**
 * Small helpers the collectors share: settings reads that fall back instead of throwing, the
 * permission check, hex encoding and JSON puts.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isSdkAtLeast(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** -1 when the setting is absent or unreadable. */
    public static int getGlobalInt(Context context, String name) {
        try {
            return Settings.Global.getInt(context.getContentResolver(), name, -1);
        } catch (Exception e) {
            return -1;
        }
    }

    public static int getSecureInt(Context context, String name) {
        try {
            return Settings.Secure.getInt(context.getContentResolver(), name, -1);
        } catch (Exception e) {
            return -1;
        }
    }

    @SuppressWarnings("deprecation")
    public static int getSystemInt(Context context, String name) {
        try {
            return Settings.System.getInt(context.getContentResolver(), name, -1);
        } catch (Exception e) {
            return -1;
        }
    }

    /** "" when the setting is absent or unreadable. */
    public static String getGlobalString(Context context, String name) {
        try {
            String v = Settings.Global.getString(context.getContentResolver(), name);
            return v == null ? "" : v;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSecureString(Context context, String name) {
        try {
            String v = Settings.Secure.getString(context.getContentResolver(), name);
            return v == null ? "" : v;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSystemString(Context context, String name) {
        try {
            String v = Settings.System.getString(context.getContentResolver(), name);
            return v == null ? "" : v;
        } catch (Exception e) {
            return "";
        }
    }

    /** Puts value under key; a null key is skipped and a failing put is logged. */
    public static void putJsonValue(JSONObject json, String key, Object value) {
        if (key == null) return;
        try {
            json.put(key, value == null ? JSONObject.NULL : value);
        } catch (Exception e) {
            LogWriter.getDefault().error(e);
        }
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** The key the native part left in the store; "" while the native part is not ready. */
    public static String loadKey(NativeUtils utils, PrefStore store) {
        if (!utils.a()) return "";
        return store.getString(utils.getKeyValue("ef"), "");
    }
}
