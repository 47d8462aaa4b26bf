/*
 * Switches the GPS provider off and on through Robolectric's LocationManager shadow and checks
 * that LocationSettingMonitorImpl emits one LocationSettingInfo per change, read back from the
 * system: disabled first, then enabled.
 */
package in.swiggy.deliveryapp.commons.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;

import io.reactivex.subscribers.TestSubscriber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** GPS switched on and off in the system settings reaches the location-setting stream. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationSettingMonitorImplTest {

    @Test
    public void providerChangesAreReadBackFromTheSystem() {
        Application context = RuntimeEnvironment.getApplication();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        LocationSettingMonitorImpl monitor = new LocationSettingMonitorImpl(context);
        TestSubscriber<LocationSettingInfo> statuses = new TestSubscriber<>();
        monitor.observeStatus().subscribe(statuses);
        monitor.start();
        // start runs twice. Exactly two emissions for two changes show that the second call adds
        // no second delivery, which would double the count to four.
        monitor.start();

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // The looper runs after each switch so each change is handled while the provider is still
        // in that state. If both were handled after the second switch, both reads would report
        // enabled.
        ShadowLooper.idleMainLooper();
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowLooper.idleMainLooper();

        assertEquals(2, statuses.values().size());
        assertFalse(statuses.values().get(0).getStatus());
        assertTrue(statuses.values().get(1).getStatus());
    }
}
