package unnamed;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfigStore;
import in.swiggy.deliveryapp.helper.ShieldHelper;
import in.swiggy.deliveryapp.testing.Recorders;
import in.swiggy.deliveryapp.react.module.SwiggyShieldSDKModule;
import in.swiggy.deliveryapp.testing.RecordingPromise;
import timber.log.a_2;

/** The shield SDK that ShieldHelper builds logs its scans through ShieldLogger into the short-named Timber's trees. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShieldLoggerTest {

    static class RecordingTree extends a_2.b_2 {
        final List<String> lines = Collections.synchronizedList(new ArrayList<>());

        private void add(String level, String message) {
            lines.add(level + "/" + g().get() + ": " + message);
        }

        @Override public void a(String message, Object... args) { add("D", message); }
        @Override public void b(Throwable t) { }
        @Override public void c(Throwable t, String message, Object... args) { }
        @Override public void d(String message, Object... args) { add("E", message); }
        @Override public void e(Throwable t) { }
        @Override public void f(Throwable t, String message, Object... args) { }
        @Override public void h(String message, Object... args) { add("I", message); }
        @Override public void i(String message, Object... args) { add("V", message); }
    }

    @After
    public void unplant() {
        a_2.c = new a_2.b_2[0];
    }

    /** JS's install-source check runs the installer scan; its log line reaches the planted tree under the scan's tag. */
    @Test
    public void installerScanLogsThroughTheShieldLogger() throws InterruptedException {
        RecordingTree tree = new RecordingTree();
        a_2.c = new a_2.b_2[] {tree};
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(app.getPackageManager())
                .setInstallSourceInfo(app.getPackageName(), "com.other.store", "com.other.store");
        Map<String, Object> answers = new HashMap<>();
        answers.put("getBoolean", true);
        answers.put("getString", "[\"com.android.vending\"]");
        ShieldHelper helper = new ShieldHelper(app, Recorders.recording(FirebaseRemoteConfigApi.class, new ArrayList<>(), answers),
                new Gson(), Recorders.recording(AnalyticsManager.class, new ArrayList<>()),
                new ProfileConfigStore(app.getSharedPreferences("profile", Context.MODE_PRIVATE),
                        app.getSharedPreferences("persist", Context.MODE_PRIVATE)));
        RecordingPromise promise = new RecordingPromise();
        new SwiggyShieldSDKModule(new ReactApplicationContext(app), helper).isAppFromNonStandardPlayStore(promise);
        for (int i = 0; i < 200 && !promise.resolved; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }

        assertTrue(tree.lines.toString(), tree.lines.contains("D/InstallerSourceScan: Installer package name: com.other.store"));
    }
}
