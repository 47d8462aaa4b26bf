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

    public static int getCpuCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** Threads for a collector's pool: two for the device collector, one for the others. */
    public static int getThreadCount(String collector) {
        return "Device".equals(collector) ? Math.min(2, getCpuCoreCount()) : 1;
    }

    /** Whether Play services, which hands out the advertising id, is installed. */
    public static boolean hasAdvertisingIdProvider(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether the androidx advertising id library is in the app. */
    public static boolean isAndroidxAdvertisingIdSupported() {
        try {
            Class.forName("androidx.ads.identifier.AdvertisingIdClient");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** A fixed pool whose threads carry the pool's name, so that they can be told apart. */
    public static final class NamedThreadPool extends java.util.concurrent.ThreadPoolExecutor {
        public NamedThreadPool(int threads, String name) {
            super(threads, threads, 30L, java.util.concurrent.TimeUnit.SECONDS,
                    new java.util.concurrent.LinkedBlockingQueue<>(), new java.util.concurrent.ThreadFactory() {
                        private final java.util.concurrent.atomic.AtomicInteger count = new java.util.concurrent.atomic.AtomicInteger();

                        @Override
                        public Thread newThread(Runnable r) {
                            Thread t = new Thread(r, name + "-" + count.incrementAndGet());
                            t.setDaemon(true);
                            return t;
                        }
                    });
            allowCoreThreadTimeOut(true);
        }
    }
}
