/*
 * Turns on the shield scan by a remote-config default, with com.cloner as the one entry in the
 * work-profile blacklist. It gets the started app's SwiggyShieldSDKModule and starts a scan twice,
 * first on a plain device and then with com.cloner set as the device's profile owner. Each scan's
 * result is read from the USER_PROFILE_SCAN bundles that the shared RecordingAnalytics shadow
 * collects.
 */
package in.swiggy.deliveryapp.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.os.Bundle;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import in.swiggy.deliveryapp.react.module.SwiggyShieldSDKModule;
import in.swiggy.deliveryapp.testing.AppStart;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDevicePolicyManager;

/** JS starts the shield scan on the started app: the user-profile scan's verdict reaches analytics. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExtShieldStartTest.RecordingAnalytics.class, instrumentedPackages = "com.google.firebase.analytics")
public class ShieldScanStartTest {

    private static List<Bundle> userProfileScans() {
        // Kept in arrival order, so index 0 is the first scan's bundle and index 1 the second's.
        List<Bundle> scans = new ArrayList<>();
        for (Bundle b : ExtShieldStartTest.RecordingAnalytics.events) {
            if ("USER_PROFILE_SCAN".equals(b.getString("on"))) scans.add(b);
        }
        return scans;
    }

    @Test
    public void userProfileScanPassesWithoutAWorkProfileAndFailsUnderABlacklistedOwner() {
        Map<String, Object> config = new HashMap<>();
        config.put("enable_shield_scan", true);
        config.put("cloning_work_profile_blacklist", "[\"com.cloner\"]");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(config);
        SwiggyShieldSDKModule module = AppStart.module(SwiggyShieldSDKModule.class);

        module.initiateShieldScanning();
        Bundle plain = AppStart.until(() -> userProfileScans().isEmpty() ? null : userProfileScans().get(0));
        // String.valueOf lets ov be compared whatever type the bundle stores it as.
        assertEquals("true", String.valueOf(plain.get("ov")));
        assertEquals("Normal mode", plain.getString("f4"));

        ComponentName cloner = new ComponentName("com.cloner", "com.cloner.Admin");
        ShadowDevicePolicyManager devicePolicy = shadowOf(AppStart.app().getSystemService(DevicePolicyManager.class));
        // com.cloner becomes both active admin and profile owner, and its package is the
        // blacklisted entry.
        devicePolicy.setActiveAdmin(cloner);
        devicePolicy.setProfileOwner(cloner);
        module.initiateShieldScanning();
        // Waits for a second bundle rather than reusing the first.
        Bundle managed = AppStart.until(() -> userProfileScans().size() < 2 ? null : userProfileScans().get(1));
        assertEquals("false", String.valueOf(managed.get("ov")));
        // The blacklisted owner's package is reported in f4.
        assertEquals("com.cloner", managed.getString("f4"));
    }
}
