/*
 * Drives LocationHelper by hand rather than through a real location service. A dynamic proxy
 * stands in for FusedLocationProviderClient and records the name of every method called on it. The
 * test installs the 5 s cached fallback itself and delivers a two-fix result through the helper's
 * callback. It then runs the main looper past 5 s to show that only the fresh fix was reported.
 */
package location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.Tasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


/** The last location that issues, forms and attendance stamp: a fresh fix, else the cached one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationHelperTest {

    /** A fresh batch answers once with its newest fix and drops the 5 s fallback to the cached one. */
    @Test
    public void aFreshFixWinsOverTheCachedFallback() {
        // Every call on the proxy is recorded, not only removals, so the final check also proves
        // removeLocationUpdates was the only call made.
        List<String> removed = new ArrayList<>();
        FusedLocationProviderClient client = (FusedLocationProviderClient) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{FusedLocationProviderClient.class}, (p, m, args) -> {
                    removed.add(m.getName());
                    // Task-returning methods get an already completed Task with a null result, and
                    // all other methods return null.
                    return m.getReturnType() == com.google.android.gms.tasks.Task.class ? Tasks.forResult(null) : null;
                });
        LocationHelper helper = new LocationHelper();
        helper.locationClient = client;
        List<Location> answers = new ArrayList<>();
        List<Boolean> cached = new ArrayList<>();
        helper.setLocationListener((location, withCache) -> {
            answers.add(location);
            cached.add(withCache);
        });
        // The fallback reports a null location with withCache true; it is posted on the helper's
        // own handler with a 5000 ms delay.
        helper.timeoutRunnable = () -> helper.listener.onLastLocation(null, true);
        helper.handler.postDelayed(helper.timeoutRunnable, 5000);
        helper.createLocationCallback();
        Location older = new Location("fused");
        Location newer = new Location("fused");
        newer.setLatitude(12.9);

        // The fixes are listed oldest first, so newer (latitude 12.9) is the last and newest fix
        // the helper should report.
        helper.locationCallback.onLocationResult(LocationResult.create(Arrays.asList(older, newer)));
        // Advancing the looper 6 s would run anything due by 5 s, so the fallback would have fired
        // unless the fresh fix removed it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        assertEquals(Arrays.asList(newer), answers);
        assertEquals(Arrays.asList(false), cached);
        assertEquals(Arrays.asList("removeLocationUpdates"), removed);
        // The listener is cleared after the single answer, so any later report has nothing to
        // call.
        assertNull(helper.listener);
    }
}
