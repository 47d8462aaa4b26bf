/*
 * Builds a real FirebaseRemoteConfigManager over a locally set up FirebaseApp. It seeds the
 * low-battery thresholds as remote-config defaults, then sends three battery broadcasts to a
 * registered BatteryMonitorImpl. The status stream is subscribed before register, so statuses
 * emitted as soon as the receiver runs are seen. The main looper is drained once at the end, so
 * the receiver handles all three broadcasts in order.
 */
package in.swiggy.deliveryapp.commons.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigManager;

import io.reactivex.subscribers.TestSubscriber;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Battery broadcasts turned into status, with thresholds from the remote config and its defaults. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BatteryMonitorImplTest {

    /**
     * The scale is 100, so the level is the percentage: a level of 5 means 5%.
     */
    private static Intent battery(int level, int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status);
    }

    @Test
    public void reportsBatteryLevelsAgainstConfiguredThresholds() {
        Application context = RuntimeEnvironment.getApplication();
        // The default FirebaseApp can be set up only once per process, and setting it up again
        // throws IllegalStateException, so the guard lets other tests in the same run share it.
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context, new FirebaseOptions.Builder()
                    .setApplicationId("1:1:android:1").setApiKey("k").setProjectId("p").build());
        }
        FirebaseRemoteConfigManager remoteConfig = new FirebaseRemoteConfigManager();
        remoteConfig.initialize();
        // These are the manager's own values after initialize, before any thresholds are seeded.
        assertEquals(20L, remoteConfig.getDirectionsMiddlewareCacheLruMaxSize());
        assertTrue(remoteConfig.isDirectionsMiddlewareCacheEnabled());

        Map<String, Object> thresholds = new HashMap<>();
        thresholds.put("low_battery_blocker_start_duty_percentage", 10L);
        thresholds.put("low_battery_warning_start_duty_percentage", 20L);
        // The blocker starts below 10% and the warning below 20%, and the monitor reads these
        // through the manager.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(thresholds);

        BatteryMonitorImpl monitor = new BatteryMonitorImpl(context, remoteConfig);
        TestSubscriber<String> statuses = new TestSubscriber<>();
        monitor.getBatteryStatusStream().subscribe(statuses);
        monitor.register();

        // At 5% while discharging, the level is under the 10% blocker, so the status is
        // "batteryCritical".
        context.sendBroadcast(battery(5, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // At 15% while discharging, the level lies between 10% and 20%, so the status is
        // "batteryLow".
        context.sendBroadcast(battery(15, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // The same 15% while charging gives "batteryCharging", so charging is reported ahead of
        // the level.
        context.sendBroadcast(battery(15, BatteryManager.BATTERY_STATUS_CHARGING));
        ShadowLooper.idleMainLooper();

        statuses.assertValues("batteryCritical", "batteryLow", "batteryCharging");
    }
}
