/*
 * Runs the shield scan the way JS starts it, through SwiggyShieldSDKModule, and checks that
 * analytics receives the results. Remote config and analytics are recording proxies. ShieldHelper
 * takes them with real SharedPreferences and forwards each scan result to analytics. The test
 * polls until enough recordEvent calls arrive, then checks their attribute maps.
 */
package in.swiggy.shieldSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.gson.Gson;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfigStore;
import in.swiggy.deliveryapp.helper.ShieldHelper;
import in.swiggy.deliveryapp.testing.Recorders;
import in.swiggy.deliveryapp.react.module.SwiggyShieldSDKModule;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** JS asks SwiggyRNShieldModule for the shield scan: every check's result reaches analytics. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsShieldScanTest {

    @Test
    public void everyScanResultIsReportedAsAnImpression() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Records the Play Store as both the initiating and the installing package, so the
        // installer check has an allowed source.
        org.robolectric.Shadows.shadowOf(app.getPackageManager())
                .setInstallSourceInfo(app.getPackageName(), "com.android.vending", "com.android.vending");
        // Every getBoolean call answers true, and every getString call answers a JSON list holding
        // only the Play Store, whatever key is asked.
        Map<String, Object> answers = new HashMap<>();
        answers.put("getBoolean", true);
        answers.put("getString", "[\"com.android.vending\"]");
        FirebaseRemoteConfigApi config = Recorders.recording(FirebaseRemoteConfigApi.class, new ArrayList<>(), answers);
        // Synchronized because the loop below reads the list while scan work may add to it from
        // other threads.
        List<Recorders.Call> analytics = Collections.synchronizedList(new ArrayList<>());
        ShieldHelper helper = new ShieldHelper(app, config, new Gson(),
                Recorders.recording(AnalyticsManager.class, analytics),
                new ProfileConfigStore(app.getSharedPreferences("profile", Context.MODE_PRIVATE),
                        app.getSharedPreferences("persist", Context.MODE_PRIVATE)));

        new SwiggyShieldSDKModule(new ReactApplicationContext(app), helper).initiateShieldScanning();

        // Waits at most 30 seconds for ten recordEvent calls, sleeping 25 ms and idling the main
        // looper each time so that posted work runs.
        long end = System.currentTimeMillis() + 30_000;
        while (Recorders.named(analytics, "recordEvent").size() < 10 && System.currentTimeMillis() < end) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        Set<Object> scans = new HashSet<>();
        for (Recorders.Call call : Recorders.named(analytics, "recordEvent")) {
            // The second argument is the attribute map: sn names the source, on names the scan and
            // ov holds its outcome.
            Map<?, ?> attributes = (Map<?, ?>) call.args[1];
            assertEquals("shield_SDK", attributes.get("sn"));
            scans.add(attributes.get("on"));
            if ("INSTALLER_SOURCE_SCAN".equals(attributes.get("on"))) {
                // The installer set up above is on the allowed list, so this scan passes.
                assertEquals(true, attributes.get("ov"));
            }
        }
        // Counts distinct scan names, so repeated reports of one scan do not meet the threshold.
        // The message lists the names that were seen.
        assertTrue(scans.toString(), scans.size() >= 10);
        assertTrue(scans.contains("INSTALLER_SOURCE_SCAN"));
        // Each recorded impression comes with exactly one custom event.
        assertEquals(Recorders.named(analytics, "recordEvent").size(),
                Recorders.named(analytics, "recordCustomEvent").size());
    }
}
