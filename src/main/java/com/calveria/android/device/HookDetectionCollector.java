/*
 * Gathers hooking and tampering signals into one JSON string and stores it under a NativeUtils
 * key. collectDetections runs only when the native library is loaded and calls getDetectionReport.
 * That method fills a FeatureFlags object from six native checks, one of them also ORed with an
 * EnvironmentFlags value, then adds the result of a logcat scan. detectLsposedInLogcat reads the
 * dumped log line by line, records module names from load lines into the shared loadedModules
 * builder and reports whether any marker text appeared. The report reads that builder right after
 * the scan, so the two calls must stay in that order.
 */
package com.calveria.android.device;

import android.os.Build;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.calveria.android.EnvironmentFlags;
import com.calveria.android.core.FeatureFlags;
import com.calveria.android.core.LogWriter;
import com.calveria.android.internal.NativeUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

@Instrumented
public class HookDetectionCollector extends BaseCollector {
    /**
     * Each detectLsposedInLogcat call clears it and then appends module names to it.
     */
    public StringBuilder loadedModules = new StringBuilder();
    public final NativeUtils nativeUtils;

    public HookDetectionCollector(NativeUtils nativeUtils) {
        this.nativeUtils = nativeUtils;
    }

    /**
     * Returns false on any exception or when the stream is absent. Otherwise it returns true only
     * if some line contained one of the three case-sensitive marker substrings.
     */
    public final boolean detectLsposedInLogcat() {
        boolean isDetect;
        this.loadedModules.setLength(0);
        try {
            // The -d option makes logcat dump its current buffer and exit, so the read loop
            // reaches end of stream instead of waiting for new lines.
            Process processContent = Runtime.getRuntime().exec("logcat -d");
            if (processContent.getInputStream() == null) {
                return false;
            }

            // Matches a module load line, e.g.: "Loading module com.example.module from ..."
            Pattern pEx = Pattern.compile("Loading module (\\S+) from");
            InputStream input = processContent.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(input));

            String str;
            isDetect = false;
            // Reading every line before waiting keeps the pipe drained, so logcat is not left
            // blocked on a full output buffer. Each line is tested both for a module load and for
            // the markers, and once set, isDetect is never cleared.
            for(str = reader.readLine(); str != null; str = reader.readLine()) {
                Matcher m = pEx.matcher(str);
                if (m.find()) {
                    // Group 1 is the run of non-whitespace after "Loading module ", so the line
                    // "Loading module com.a from x" records "com.a,".
                    String moduleName = m.group(1);
                    this.loadedModules.append(moduleName).append(",");
                }

                if (str.contains("LSPosed")
                        || str.contains("xposed")
                        || str.contains("lsposed")) {
                    isDetect = true;
                }
            }

            // From SDK 26 the wait is capped at 500 ms and a process still running is killed.
            // Earlier versions wait without a limit; the wait follows reading all lines.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean clawTimeout = processContent.waitFor(500L, TimeUnit.MILLISECONDS);
                if (!clawTimeout) {
                    processContent.destroyForcibly();
                }
            } else {
                processContent.waitFor();
            }

            reader.close();
        } catch (Exception e) {
            // This return skips the trim below, so loadedModules may keep the names read so far
            // with a trailing comma.
            return false;
        }
        // Drop the trailing separator
        if (this.loadedModules.length() > 0) {
            // With two modules, "com.a,com.b," becomes "com.a,com.b"; an empty builder stays
            // empty.
            this.loadedModules.setLength(this.loadedModules.length() - 1);
        }
        return isDetect;
    }

    /**
     * Returns an empty string when the library is not loaded or when building the flags throws. A
     * failure while filling the JSON is only logged, and the partly filled object is still
     * returned.
     */
    public final String getDetectionReport() {
        if (nativeUtils.isLibraryLoaded()) {
            try {
                FeatureFlags flags = new FeatureFlags();
                flags.gpsEnabled = this.nativeUtils.isFridaDetected();
                flags.wifiEnabled = this.nativeUtils.isSandHookDetected();
                flags.bluetoothEnabled = this.nativeUtils.isFoundSubstrate();
                flags.cellularEnabled = this.nativeUtils.isVirtualXposedDetected();
                // This flag is true if either the native check or the environment flag reports a
                // virtual environment.
                flags.sensorsEnabled =
                        this.nativeUtils.isVirtualAndroidDetected() || EnvironmentFlags.virtualEnvironmentDetected;
                flags.nfcEnabled = this.nativeUtils.isTaichiDetected();

                JSONObject json = new JSONObject();
                try {
                    json.put(nativeUtils.getKeyValue("cl"),
                            flags.gpsEnabled || this.nativeUtils.isFridaDetected());
                    json.put(nativeUtils.getKeyValue("cm"), flags.bluetoothEnabled);
                    json.put(nativeUtils.getKeyValue("cn"), flags.wifiEnabled);
                    json.put(nativeUtils.getKeyValue("co"), flags.cellularEnabled);
                    json.put(nativeUtils.getKeyValue("cp"), flags.sensorsEnabled);
                    json.put(nativeUtils.getKeyValue("cq"), flags.nfcEnabled);
                    // This entry is always written as an empty string.
                    json.put(nativeUtils.getKeyValue("cr"), "");
                    // Java evaluates these calls in order, so the scan runs and refills
                    // loadedModules before the next line reads it. Swapping the two lines would
                    // report the module names from the previous scan.
                    json.put(nativeUtils.getKeyValue("ei"),
                            this.detectLsposedInLogcat());
                    json.put(nativeUtils.getKeyValue("ej"), this.loadedModules.toString());

                } catch (Exception e) {
                    LogWriter.getDefault().error(e);
                }
                return JSONObjectInstrumentation.toString(json);
            } catch (Exception ex) {
                LogWriter.getDefault().error(ex);
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * The outer catch also covers isLibraryLoaded itself, so any failure is logged and the map is
     * still returned.
     */
    public ConcurrentMap<String, String> collectDetections() {
        try {
            if (nativeUtils.isLibraryLoaded()) {
                try {
                    String key = nativeUtils.getKeyValue("ck");
                    this.putData(key, this.getDetectionReport());
                } catch (Exception e) {
                    LogWriter.getDefault().error(e);
                }
            }
        } catch (Exception e) {
            LogWriter.getDefault().error(e);
        }
        return this.getData();
    }
}
