/*
 * Reads a set of device settings and service states, turns each into a string, and stores them
 * together as one JSON string under a NativeUtils key. collectSettings is the only method here
 * that combines them. When the native library is loaded, it calls 29 getters, pairs each result
 * with a key from getKeyValue and hands the JSON text to putData, then returns the collected map.
 * Many getters read a named settings entry through DeviceUtils, several switching tables at SDK
 * 17, while others query system services through the Context. getAirplaneModeChangeTime also keeps
 * state across calls in the default shared preferences.
 */
package com.calveria.android.device;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.nfc.NfcAdapter;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.calveria.android.core.DeviceUtils;
import com.calveria.android.internal.NativeUtils;

import java.util.List;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONObject;

@Instrumented
public class SystemSettingsCollector extends BaseCollector {
    /**
     * Used for every settings lookup, every system service lookup and the shared-preferences
     * access in getAirplaneModeChangeTime.
     */
    public final Context context;
    public final NativeUtils nativeUtils;

    public SystemSettingsCollector(Context context, NativeUtils nativeUtils) {
        this.context = context;
        this.nativeUtils = nativeUtils;
    }

    // While airplane mode is on, stores the current time; otherwise returns the last stored time.
    public final String getAirplaneModeChangeTime() {
        int airplaneMode;
        // From SDK 17 the key is read with getGlobalInt and below it with getSystemInt, matching
        // the platform's move of this key to the global settings table at that level.
        if (DeviceUtils.isSdkAtLeast(17)) {
            airplaneMode = DeviceUtils.getGlobalInt(context, "airplane_mode_on");
        } else {
            airplaneMode = DeviceUtils.getSystemInt(context, "airplane_mode_on");
        }

        String currentTime;
        // Only exactly 1 counts as on; any other value takes the branch that reads the stored
        // time.
        if (airplaneMode == 1) {
            currentTime = String.valueOf(System.currentTimeMillis());
            try {
                // apply() writes asynchronously. A failure here is swallowed, and the current time
                // in epoch milliseconds is still returned.
                androidx.preference.PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("last_airplane_mode_on", currentTime).apply();
            } catch (Exception ignored) {}
        } else {
            // Returns the time stored by the latest call made while airplane mode was on, or "-1"
            // if no such call has stored one.
            currentTime = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this.context).getString("last_airplane_mode_on", "-1");
        }

        return currentTime;
    }

    public final String getKeyguardSecure() {
        KeyguardManager keyguard = (KeyguardManager) this.context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean isKeyguardSecure = keyguard.isKeyguardSecure();
        // Maps the boolean to "1" when the keyguard is secured and "0" otherwise.
        return String.valueOf(isKeyguardSecure ? 1 : 0);
    }

    public final String getNfcState() {
        try {
            NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this.context);
            // The result has four outcomes: "-1" when the device has no NFC adapter, "0" or "1"
            // for disabled or enabled, and "error" if the lookup throws.
            if (nfcAdapter == null) {
                return "-1";
            }
            return !nfcAdapter.isEnabled() ? "0" : "1";
        } catch (Exception e) {
            return "error";
        }
    }

    @SuppressLint("NewApi")
    public final String getUnknownSourcesEnabled() {
        int unknownSources;
        // Unlike the other SDK 17 switches in this class, the newer branch here reads the secure
        // table, not the global one.
        if (DeviceUtils.isSdkAtLeast(17)) {
            unknownSources = DeviceUtils.getSecureInt(this.context, "install_non_market_apps");
        } else {
            unknownSources = DeviceUtils.getSystemInt(this.context, "install_non_market_apps");
        }
        return String.valueOf(unknownSources);
    }

    @SuppressLint("NewApi")
    public final String getStayAwakeWhilePlugged() {
        int stayAwake;
        if (DeviceUtils.isSdkAtLeast(17)) {
            // Read from the global table from SDK 17 and from the system table below it.
            stayAwake = DeviceUtils.getGlobalInt(this.context, "stay_on_while_plugged_in");
        } else {
            stayAwake = DeviceUtils.getSystemInt(this.context, "stay_on_while_plugged_in");
        }
        return String.valueOf(stayAwake);
    }

    public final String getRingerMode() {
        AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();

        String mode;
        // Only silent and vibrate get their own labels; any other mode value falls through to
        // "NORMAL".
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_SILENT:
                mode = "SILENT";
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                mode = "VIBRATE";
                break;
            default:
                mode = "NORMAL";
        }
        return mode;
    }

    public final String getScreenBrightness() {
        return DeviceUtils.getSystemString(this.context, "screen_brightness");
    }

    public final String getScreenBrightnessMode() {
        return DeviceUtils.getSystemString(this.context, "screen_brightness_mode");
    }

    public final String getScreenOffTimeout() {
        return String.valueOf(DeviceUtils.getSystemInt(this.context, "screen_off_timeout"));
    }

    public final String getSettingsClassName() {
        return DeviceUtils.getSecureString(this.context, "settings_classname");
    }

    public final String getShowPassword() {
        return String.valueOf(DeviceUtils.getSystemInt(this.context, "show_password"));
    }

    public final String getSoundEffectsEnabled() {
        return String.valueOf(DeviceUtils.getSystemInt(this.context, "sound_effects_enabled"));
    }

    public final String getSensorNames() {
        SensorManager sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
        StringBuilder sensorNames = new StringBuilder();
        // -1 is Sensor.TYPE_ALL, so sensors of every type are listed.
        List<Sensor> sensorList = sensorManager.getSensorList(-1);
        if (sensorList != null) {
            for (Sensor sensor : sensorList) {
                // Null entries are skipped, and only names after the first get the ", " prefix, so
                // two sensors give "A, B".
                if (sensor != null) {
                    if (sensorNames.length() == 0) {
                        sensorNames.append(sensor.getName());
                    } else {
                        sensorNames.append(", ");
                        sensorNames.append(sensor.getName());
                    }
                }
            }
        }
        return sensorNames.toString();
    }

    @SuppressLint("NewApi")
    public final String getAdbEnabled() {
        String adbEnabled;
        // This getter and getDeviceProvisioned return the raw string from DeviceUtils instead of
        // formatting an int.
        if (DeviceUtils.isSdkAtLeast(17)) {
            adbEnabled = DeviceUtils.getGlobalString(this.context, "adb_enabled");
        } else {
            adbEnabled = DeviceUtils.getSystemString(this.context, "adb_enabled");
        }
        return adbEnabled;
    }

    public final String getAccelerometerRotation() {
        return String.valueOf(DeviceUtils.getSystemInt(this.context, "accelerometer_rotation"));
    }

    public final String getAutoCapsEnabled() {
        return String.valueOf(DeviceUtils.getSystemInt(this.context, "auto_caps"));
    }

    public final String getAutoPunctuate() {
        return String.valueOf(DeviceUtils.getSystemInt(this.context, "auto_punctuate"));
    }

    public final String getAutoReplace() {
        return String.valueOf(DeviceUtils.getSystemInt(this.context, "auto_replace"));
    }

    @SuppressLint("NewApi")
    public final String getAutoTime() {
        String autoTime;
        if (DeviceUtils.isSdkAtLeast(17)) {
            autoTime = String.valueOf(DeviceUtils.getGlobalInt(this.context, "auto_time"));
        } else {
            autoTime = String.valueOf(DeviceUtils.getSystemInt(this.context, "auto_time"));
        }
        return autoTime;
    }

    @SuppressLint("NewApi")
    public final String getAutoTimeValue() {
        String autoTimeValue;
        if (DeviceUtils.isSdkAtLeast(17)) {
            // Reads the same auto_time key through the same calls as getAutoTime, so the two JSON
            // entries carry the same value.
            autoTimeValue = String.valueOf(DeviceUtils.getGlobalInt(this.context, "auto_time"));
        } else {
            autoTimeValue = String.valueOf(DeviceUtils.getSystemInt(this.context, "auto_time"));
        }
        return autoTimeValue;
    }

    @SuppressLint("NewApi")
    public final String getBluetoothOn() {
        String bluetoothOn;
        if (DeviceUtils.isSdkAtLeast(17)) {
            bluetoothOn = String.valueOf(DeviceUtils.getGlobalInt(this.context, "bluetooth_on"));
        } else {
            bluetoothOn = String.valueOf(DeviceUtils.getSystemInt(this.context, "bluetooth_on"));
        }
        return bluetoothOn;
    }

    public final String getDtmfTone() {
        return String.valueOf(DeviceUtils.getSystemInt(this.context, "dtmf_tone"));
    }

    public final String getDateFormat() {
        return DeviceUtils.getSystemString(this.context, "date_format");
    }

    public final String getDefaultInputMethod() {
        return DeviceUtils.getSecureString(this.context, "default_input_method");
    }

    @SuppressLint("NewApi")
    public final String getDevelopmentSettingsEnabled() {
        // SDK 17 and up read the global table and SDK 16 reads the secure table. Older levels
        // report "0" without reading anything.
        if (DeviceUtils.isSdkAtLeast(17)) {
            return String.valueOf(DeviceUtils.getGlobalInt(this.context, "development_settings_enabled"));
        } else if (DeviceUtils.isSdkAtLeast(16)) {
            return String.valueOf(DeviceUtils.getSecureInt(this.context, "development_settings_enabled"));
        } else {
            return "0";
        }
    }

    @SuppressLint("NewApi")
    public final String getDeviceProvisioned() {
        String deviceProvisioned;
        if (DeviceUtils.isSdkAtLeast(17)) {
            deviceProvisioned = DeviceUtils.getGlobalString(this.context, "device_provisioned");
        } else {
            deviceProvisioned = DeviceUtils.getSystemString(this.context, "device_provisioned");
        }
        return deviceProvisioned;
    }

    /**
     * Nothing is stored when the library is not loaded, but the map is returned in both cases. No
     * exception is caught here, so a getter that throws ends the call before putData runs.
     */
    public ConcurrentMap<String, String> collectSettings() {

        JSONObject json = new JSONObject();
        if (nativeUtils.isLibraryLoaded()) {
            // All 29 entries are added to one JSONObject before the single putData call below, so
            // the stored value is one JSON string holding every setting.
            DeviceUtils.putJsonValue(json, nativeUtils.getKeyValue("bd"), this.getAdbEnabled());
            DeviceUtils.putJsonValue(json, nativeUtils.getKeyValue("be"), this.getScreenBrightness());
            DeviceUtils.putJsonValue(json, nativeUtils.getKeyValue("bf"), this.getScreenBrightnessMode());
            DeviceUtils.putJsonValue(json, nativeUtils.getKeyValue("bg"), this.getRingerMode());
            DeviceUtils.putJsonValue(json, nativeUtils.getKeyValue("bh"), this.getSensorNames());
            DeviceUtils.putJsonValue(json, nativeUtils.getKeyValue("bi"), this.getInputMethodPackages());
            DeviceUtils.putJsonValue(json, nativeUtils.getKeyValue("cf"), this.getDefaultInputMethod());
            DeviceUtils.putJsonValue(json, nativeUtils.getKeyValue("bj"), this.getAccelerometerRotation());
            DeviceUtils.putJsonValue(json, nativeUtils.getKeyValue("bk"), this.getDateFormat());
            DeviceUtils.putJsonValue(json, nativeUtils.getKeyValue("bl"), this.getDeviceProvisioned());
            DeviceUtils.putJsonValue(json, nativeUtils.getKeyValue("bm"), this.getDevelopmentSettingsEnabled());
            DeviceUtils.putJsonValue(json, nativeUtils.getKeyValue("bn"), this.getDtmfTone());
            // This getter also writes the current time to shared preferences while airplane mode
            // is on, so calling collectSettings updates that stored value.
            DeviceUtils.putJsonValue(json, nativeUtils.getKeyValue("bo"), this.getAirplaneModeChangeTime());
            DeviceUtils.putJsonValue(json, nativeUtils.getKeyValue("bp"), this.getAutoTime());
            DeviceUtils.putJsonValue(json, nativeUtils.getKeyValue("bq"), this.getAutoTimeValue());
            DeviceUtils.putJsonValue(json, nativeUtils.getKeyValue("br"), this.getBluetoothOn());
            DeviceUtils.putJsonValue(json, nativeUtils.getKeyValue("bt"), this.getEndButtonBehavior());
            DeviceUtils.putJsonValue(json, nativeUtils.getKeyValue("bu"), this.getHapticFeedbackEnabled());
            DeviceUtils.putJsonValue(json, nativeUtils.getKeyValue("bv"), this.getUnknownSourcesEnabled());
            DeviceUtils.putJsonValue(json, nativeUtils.getKeyValue("bw"), this.getKeyguardSecure());
            DeviceUtils.putJsonValue(json, nativeUtils.getKeyValue("bx"), this.getScreenOffTimeout());
            DeviceUtils.putJsonValue(json, nativeUtils.getKeyValue("by"), this.getSettingsClassName());
            DeviceUtils.putJsonValue(json, nativeUtils.getKeyValue("bz"), this.getSoundEffectsEnabled());
            DeviceUtils.putJsonValue(json, nativeUtils.getKeyValue("ca"), this.getStayAwakeWhilePlugged());
            DeviceUtils.putJsonValue(json, nativeUtils.getKeyValue("cb"), this.getAutoCapsEnabled());
            DeviceUtils.putJsonValue(json, nativeUtils.getKeyValue("cc"), this.getAutoPunctuate());
            DeviceUtils.putJsonValue(json, nativeUtils.getKeyValue("cd"), this.getAutoReplace());
            DeviceUtils.putJsonValue(json, nativeUtils.getKeyValue("ce"), this.getShowPassword());
            // The NFC state is added last, and its "error" value is stored like any other string.
            DeviceUtils.putJsonValue(json, nativeUtils.getKeyValue("bs"), this.getNfcState());
            // The object is serialised to text first, and that text is what putData stores under
            // the key looked up for "bc".
            this.putData(nativeUtils.getKeyValue("bc"), JSONObjectInstrumentation.toString(json));
        }

        return this.getData();
    }

    public final String getEndButtonBehavior() {
        return String.valueOf(DeviceUtils.getSystemInt(this.context, "end_button_behavior"));
    }

    public final String getHapticFeedbackEnabled() {
        return String.valueOf(DeviceUtils.getSystemInt(this.context, "haptic_feedback_enabled"));
    }

    /**
     * Returns package names joined with ", ", one per input method, so two methods give "com.a,
     * com.b". A null or empty list gives an empty string.
     */
    public final String getInputMethodPackages() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> inputMethodList = inputMethodManager.getInputMethodList();
        int i;
        if (inputMethodList != null && inputMethodList.size() > 0) {
            StringBuilder inputMethods = new StringBuilder();

            for (i = 0; i < inputMethodList.size(); ++i) {
                InputMethodInfo info = inputMethodList.get(i);
                inputMethods.append(info.getPackageName());
                // The separator is added only when another item follows, so the result never ends
                // with a comma.
                int nextIndex = i + 1;
                if (nextIndex < inputMethodList.size()) {
                    inputMethods.append(", ");
                }
            }

            return inputMethods.toString();
        } else {
            return "";
        }
    }
}
