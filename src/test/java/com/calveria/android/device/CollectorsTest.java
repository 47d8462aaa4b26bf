/*
 * Checks three device collectors against Robolectric shadows: the airplane-mode change time from
 * global settings, the bonded Bluetooth devices, and the SHA-1 hashes of the app's signers. Each
 * collector is built over the Robolectric application with a plain NativeUtils. The first two
 * tests change the shadowed system state after construction, so those collectors must read it at
 * call time. The signature test sets its signer before building the collector.
 */
package com.calveria.android.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.provider.Settings;

import com.calveria.android.core.DeviceUtils;
import com.calveria.android.internal.NativeUtils;
import com.calveria.android.internal.PrefStore;

import java.security.MessageDigest;
import java.util.Collections;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CollectorsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void airplaneModeTimeIsKeptAfterTheModeGoesOff() {
        SystemSettingsCollector collector = new SystemSettingsCollector(app, new NativeUtils(app));
        // Airplane mode was never turned on, so the collector reports "-1".
        assertEquals("-1", collector.getAirplaneModeChangeTime());

        Settings.Global.putInt(app.getContentResolver(), "airplane_mode_on", 1);
        // Turning the mode on makes the collector return a recorded time instead of "-1".
        String seenOn = collector.getAirplaneModeChangeTime();
        assertNotEquals("-1", seenOn);

        Settings.Global.putInt(app.getContentResolver(), "airplane_mode_on", 0);
        // Turning the mode off again keeps that recorded time rather than going back to "-1".
        assertEquals(seenOn, collector.getAirplaneModeChangeTime());
    }

    @Test
    public void bondedDevicesNeedPermissionAndAnEnabledAdapter() {
        BluetoothCollector collector = new BluetoothCollector(app, "id", new NativeUtils(app));
        // With neither BLUETOOTH nor BLUETOOTH_CONNECT granted, the answer is "disabled".
        assertEquals("disabled", collector.getBondedDevices());

        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        // Permissions alone are not enough: with the adapter off the answer stays "disabled".
        assertEquals("disabled", collector.getBondedDevices());

        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("Watch");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        // Each bonded device is written as address@name, so one device gives
        // "00:11:22:33:44:55@Watch".
        assertEquals("00:11:22:33:44:55@Watch", collector.getBondedDevices());
    }

    @Test
    public void signatureHashesAreSha1OfEachSigner() throws Exception {
        Signature signer = new Signature(new byte[] {1, 2, 3});
        // Changes the package manager's own PackageInfo for this package, so the collector's
        // lookup sees the test signer.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signingInfo = new SigningInfo();
        shadowOf(info.signingInfo).setSignatures(new Signature[] {signer});
        AppInfoCollector collector = new AppInfoCollector(app, new NativeUtils(app), new PrefStore(app),
                Executors.newSingleThreadExecutor());

        // The expected value is the hex form of SHA-1 over the signer's raw bytes {1, 2, 3}. With
        // one signer there is no separator to check.
        String expected = DeviceUtils.toHex(MessageDigest.getInstance("SHA1").digest(new byte[] {1, 2, 3}));
        assertEquals(expected, collector.getSignatureHashes(app));
    }
}
