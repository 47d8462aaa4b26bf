/*
 * Builds ShieldHelper by hand: the remote config is a recorder that answers the scan flag and the
 * allowed-installer list, and analytics is a second recorder. The helper is wrapped in the React
 * module, and the test asks whether the app came from a non-standard store. Both tests share
 * askInstallSource; they differ only in the flag the config answers.
 */
package in.swiggy.deliveryapp.react.module;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.gson.Gson;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfigStore;
import in.swiggy.deliveryapp.helper.ShieldHelper;
import in.swiggy.deliveryapp.testing.Recorders;
import in.swiggy.deliveryapp.testing.RecordingPromise;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** JS asks SwiggyRNShieldModule whether the app came from a store outside the allowed installers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwiggyShieldSDKModuleTest {

    /**
     * Returns the promise's value, or null if it never resolves within about 5 s.
     */
    private Object askInstallSource(boolean scanEnabled) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Installed by a store that is not on the allowed list.
        org.robolectric.Shadows.shadowOf(app.getPackageManager())
                .setInstallSourceInfo(app.getPackageName(), "com.other.store", "com.other.store");
        Map<String, Object> answers = new HashMap<>();
        // The answers are keyed by the config method's name, so every getBoolean call returns
        // scanEnabled.
        answers.put("getBoolean", scanEnabled);
        // Remote lists: the allowed installers, and the work-profile blacklist.
        answers.put("getString", "[\"com.android.vending\"]");
        // The calls this recorder logs go into a list that nothing reads.
        FirebaseRemoteConfigApi config = Recorders.recording(FirebaseRemoteConfigApi.class, new ArrayList<>(), answers);
        // The profile store is backed by two separate preference files, "profile" and "persist".
        ShieldHelper helper = new ShieldHelper(app, config, new Gson(),
                Recorders.recording(AnalyticsManager.class, new ArrayList<>()),
                new ProfileConfigStore(app.getSharedPreferences("profile", Context.MODE_PRIVATE),
                        app.getSharedPreferences("persist", Context.MODE_PRIVATE)));
        SwiggyShieldSDKModule module = new SwiggyShieldSDKModule(new ReactApplicationContext(app), helper);
        // The name JS uses to reach the module.
        assertEquals("SwiggyRNShieldModule", module.getName());
        RecordingPromise promise = new RecordingPromise();
        module.isAppFromNonStandardPlayStore(promise);
        // Polls up to 200 times at 25 ms each (about 5 s), idling the main looper each time so an
        // answer posted there can run.
        for (int i = 0; i < 200 && !promise.resolved; i++) {
            Thread.sleep(25);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        return promise.value;
    }

    @Test
    public void anAppFromAnotherStoreIsReportedAsNonStandard() throws InterruptedException {
        // The installer com.other.store is not on the allowed list, so with the scan on the app is
        // reported as non-standard.
        assertEquals(true, askInstallSource(true));
    }

    @Test
    public void withTheScanSwitchedOffTheCheckAnswersFalse() throws InterruptedException {
        // With the scan flag off, the check answers false even though the installer is not
        // allowed.
        assertEquals(false, askInstallSource(false));
    }
}
