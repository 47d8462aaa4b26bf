/*
 * Checks that a Shield SDK scan started from JavaScript logs through Timber. The test plants a
 * recording tree and makes the package manager report an installer that is not in the allowed
 * list. It then builds a ShieldHelper over recording fakes, calls the React module's
 * install-source check and pumps the main looper until the promise resolves. Finally it looks for
 * the scan's debug line among the captured lines.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.util.Log;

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
import timber.log.Timber;

/** The shield SDK that ShieldHelper builds logs its scans through ShieldLogger into Timber's planted trees. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShieldLoggerTest {

    /**
     * Formats each log call as "LEVEL/tag: message" so a whole line can be matched exactly. Only
     * DEBUG, ERROR and INFO get their own letter; every other priority, warnings included, becomes
     * "V".
     */
    static class RecordingTree extends Timber.Tree {
        /**
         * The list is synchronized because a log call may come from a thread other than the test's
         * own.
         */
        final List<String> lines = Collections.synchronizedList(new ArrayList<>());

        @Override protected void log(int priority, String tag, String message, Throwable t) {
            String level = priority == Log.DEBUG ? "D" : priority == Log.ERROR ? "E" : priority == Log.INFO ? "I" : "V";
            lines.add(level + "/" + tag + ": " + message);
        }
    }

    private final RecordingTree tree = new RecordingTree();

    /**
     * Timber's planted trees are global, so a tree left planted would keep recording in later
     * tests.
     */
    @After
    public void unplant() {
        Timber.uproot(tree);
    }

    /** JS's install-source check runs the installer scan; its log line reaches the planted tree under the scan's tag. */
    @Test
    public void installerScanLogsThroughTheShieldLogger() throws InterruptedException {
        Timber.plant(tree);
        Application app = RuntimeEnvironment.getApplication();
        // Sets both the installing and the initiating package to "com.other.store", which is not
        // the one package in the allowed list below.
        org.robolectric.Shadows.shadowOf(app.getPackageManager())
                .setInstallSourceInfo(app.getPackageName(), "com.other.store", "com.other.store");
        // Keyed by method name: the remote config fake answers true to getBoolean and a one-entry
        // JSON list to getString.
        Map<String, Object> answers = new HashMap<>();
        answers.put("getBoolean", true);
        answers.put("getString", "[\"com.android.vending\"]");
        ShieldHelper helper = new ShieldHelper(app, Recorders.recording(FirebaseRemoteConfigApi.class, new ArrayList<>(), answers),
                new Gson(), Recorders.recording(AnalyticsManager.class, new ArrayList<>()),
                new ProfileConfigStore(app.getSharedPreferences("profile", Context.MODE_PRIVATE),
                        app.getSharedPreferences("persist", Context.MODE_PRIVATE)));
        RecordingPromise promise = new RecordingPromise();
        new SwiggyShieldSDKModule(new ReactApplicationContext(app), helper).isAppFromNonStandardPlayStore(promise);
        // Polls at most 200 times, 25 ms apart (about 5 seconds in all). Each pass idles the main
        // looper so work posted there runs, and the loop stops early once the promise resolves.
        for (int i = 0; i < 200 && !promise.resolved; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }

        // The list is passed as the message, so a failure prints every captured line.
        assertTrue(tree.lines.toString(), tree.lines.contains("D/InstallerSourceScan: Installer package name: com.other.store"));
    }
}
