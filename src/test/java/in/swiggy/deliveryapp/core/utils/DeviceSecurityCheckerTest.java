/*
 * Checks the DeviceSecurityChecker that AppModule.provideFraudDetectionUtils builds from a
 * remote-config cloning blacklist and a recorder of analytics calls. One test installs packages
 * into Robolectric's package manager and waits for the asynchronous mock-location scan to report.
 * The other sets the device-policy admin, the profile owner and the build model, then reads the
 * results of checkWorkProfileClone and isVmosDevice directly. Analytics calls land in a per-test
 * list, and each assertion can build a fresh checker with a different blacklist.
 */
package in.swiggy.deliveryapp.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;

import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.dagger.modules.AppModule;
import in.swiggy.deliveryapp.testing.Recorders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/** The device integrity checks as AppModule builds them for the JS utilities. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceSecurityCheckerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Recorders.Call> analytics = new ArrayList<>();

    /**
     * The blacklist is passed as a JSON array string. Each call builds a new checker, so one test
     * can try several blacklists.
     */
    private DeviceSecurityChecker checker(String blacklist) {
        return new AppModule(app).provideFraudDetectionUtils(
                Recorders.recording(FirebaseRemoteConfigApi.class, new ArrayList<>(),
                        Collections.singletonMap("getCloningWorkProfileBlacklist", blacklist)),
                Recorders.recording(AnalyticsManager.class, analytics));
    }

    @Test
    public void otherAppsThatMayMockTheLocationAreReported() throws Exception {
        PackageInfo faker = new PackageInfo();
        faker.packageName = "com.fake.gps";
        // Only this package requests the mock-location permission; the plain one requests none, so
        // only com.fake.gps is expected in the report.
        faker.requestedPermissions = new String[]{"android.permission.ACCESS_MOCK_LOCATION"};
        PackageInfo plain = new PackageInfo();
        plain.packageName = "com.plain.app";
        shadowOf(app.getPackageManager()).installPackage(faker);
        shadowOf(app.getPackageManager()).installPackage(plain);

        checker("[]").scanMockLocationAppsAsync(app);
        // The scan is asynchronous: the test checks every 20 ms for at most 100 rounds, about 2 s,
        // and stops as soon as a call is recorded.
        for (int i = 0; i < 100 && analytics.isEmpty(); i++) {
            Thread.sleep(20);
        }

        // Exactly one analytics call is expected, carrying the list of flagged package names as
        // its first argument.
        assertEquals(1, analytics.size());
        assertEquals("trackAppsUsingMockLocation", analytics.get(0).name);
        assertEquals(Collections.singletonList("com.fake.gps"), analytics.get(0).args[0]);
    }

    @Test
    public void aWorkProfileOwnedByABlacklistedClonerIsFlaggedAndVmosIsMatchedExactly() {
        // With no profile owner set, the data entry reads Normal mode.
        assertEquals("Normal mode", checker("[]").checkWorkProfileClone(app).get("data"));

        ComponentName cloner = new ComponentName("com.cloner.app", "com.cloner.app.Admin");
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(cloner);
        // The cloner is made both the active admin and the profile owner, which is the state in
        // which a blacklisted owner is flagged.
        shadowOf(dpm).setProfileOwner(cloner);
        Map<String, String> result = checker("[\"com.cloner.app\"]").checkWorkProfileClone(app);
        assertEquals("true", result.get("cloned"));
        assertEquals("com.cloner.app", result.get("data"));
        // When the blacklist does not hold the owner's package, the result has no cloned key at
        // all.
        assertFalse(checker("[\"other\"]").checkWorkProfileClone(app).containsKey("cloned"));

        // Model matching is exact: "vmos" passes, while "VMOS-X", which differs in case and has a
        // suffix, does not.
        ShadowBuild.setModel("vmos");
        assertTrue(checker("[]").isVmosDevice());
        ShadowBuild.setModel("VMOS-X");
        assertFalse(checker("[]").isVmosDevice());
    }
}
