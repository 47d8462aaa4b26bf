/*
 * Builds a FingerprintCollector over a NativeUtils subclass whose keys are predictable, so the
 * keys in the collected map can be asserted by code. One collectAllContexts call is then checked
 * for plain values and for nested contexts that are stored as JSON strings.
 */
package com.calveria.android.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.calveria.android.internal.NativeUtils;
import com.calveria.android.internal.PrefStore;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** One collection gathers the static, app, settings and environment contexts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FingerprintCollectorTest {

    /** A loaded native part whose key for code c is "k_c" (the real keys stay hidden). */
    private static final class LoadedNative extends NativeUtils {
        LoadedNative(Context context) {
            super(context);
        }

        /**
         * Both availability checks report the library as present, so the collector takes its
         * native-key path.
         */
        @Override public boolean isAvailable() { return true; }

        @Override public boolean isLibraryLoaded() { return true; }

        @Override public String getKeyValue(String code) { return "k_" + code; }
    }

    @Test
    public void collectsEveryContextUnderTheNativeKeys() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NativeUtils nativeUtils = new LoadedNative(app);
        FingerprintCollector collector = FingerprintCollector.create(app, "partner-1", null, "secret", "k_db",
                nativeUtils, false, true, new PrefStore(app), new ArrayList<>());

        Map<String, String> data = collector.collectAllContexts();

        // The device model is expected under code do and the package name under code ct.
        assertEquals(Build.MODEL, data.get("k_do"));
        assertEquals(app.getPackageName(), data.get("k_ct"));
        // Code bc holds a JSON string whose object contains key bd. Code dm holds a JSON object
        // whose boolean di is false in this setup.
        assertTrue(new JSONObject(data.get("k_bc")).has("k_bd"));
        assertEquals(false, new JSONObject(data.get("k_dm")).getBoolean("k_di"));
    }
}
