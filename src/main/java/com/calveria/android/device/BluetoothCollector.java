/*
 * Collects paired Bluetooth devices and, for one fixed device ID, the device's own ID, storing
 * them with a report value in the inherited map that collect() returns. Nothing is stored unless
 * utils.a() is true.
 */
package com.calveria.android.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.calveria.android.DeviceIdProvider;
import com.calveria.android.network.Constants;
import com.calveria.android.internal.NativeUtils;
import com.calveria.android.core.DeviceUtils;

import java.util.concurrent.ConcurrentMap;

public class BluetoothCollector extends BaseCollector{

    public final Context context;
    public final String deviceId;
    public final NativeUtils utils;

    public BluetoothCollector(Context context, String deviceId, NativeUtils utils) {
        this.context = context;
        this.deviceId = deviceId;
        this.utils = utils;
    }

    /**
     * Returns the provider's ID as a string, so null becomes "null", or "error" if the provider
     * throws an Exception.
     */
    public final String readDeviceId(Context context){
        String did = "error";
        try {
            DeviceIdProvider dp = new DeviceIdProvider(context);
            return String.valueOf(dp.getDeviceId());
        } catch (Exception e) {

        }
        return did;
    }

    public ConcurrentMap<String, String> collect(boolean hasPhoneState) {
        if (utils.a()) {
            putValue(utils.getKeyValue("n"), getBondedDevices());
            // The ID is read and stored only when the configured deviceId matches this fixed
            // string, ignoring case.
            if (deviceId != null && deviceId.equalsIgnoreCase("c936ac876525a84c4bfd132313b849b808d35f69")){
                putValue(utils.getKeyValue("o"), readDeviceId(context));
            }
            putValue(utils.getKeyValue("p"), Constants.REPORT_VALUE);
        }
        return getValues();
    }


    /**
     * Returns "disabled" without the BLUETOOTH permission or with the adapter off, "error" with no
     * adapter or on an Exception, and an empty string when the bonded set is null.
     */
    @SuppressLint("MissingPermission")
    public final String getBondedDevices() {

        final StringBuilder sb = new StringBuilder();
        try {

            if (!DeviceUtils.hasPermission(context, Manifest.permission.BLUETOOTH)) {
                return "disabled";
            }

            final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if (bluetoothAdapter == null) {
                return "error";
            } else if (!bluetoothAdapter.isEnabled()) {
                return "disabled";
            } else if (bluetoothAdapter.getBondedDevices() == null) {
                return "";
            }

            for (final BluetoothDevice bluetoothDevice : bluetoothAdapter.getBondedDevices()) {
                final String deviceAddress = bluetoothDevice.getAddress();
                final String deviceName = bluetoothDevice.getName();
                // Each device becomes address@name and a comma, with a null name shown as "null";
                // two devices give "A@x,B@y" after the trim below.
                sb.append(deviceAddress).append("@").append(deviceName).append(",");
            }

            // Drops the trailing comma; an empty bonded set leaves the builder empty, so the
            // result is an empty string.
            if (sb.length() > 0) {
                sb.setLength(sb.length() - 1);
            }

        } catch (final Exception e) {
            return "error";
        }

        return sb.toString();
    }
}
