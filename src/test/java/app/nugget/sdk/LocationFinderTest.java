/*
 * Configures the shadow LocationManager with the network provider off and a known GPS fix, then
 * asks LocationFinder for a location twice. Without a location permission it returns null. After
 * fine-location permission is granted, a new finder returns the GPS fix.
 */
package app.nugget.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationFinderTest {

    /** The attendance fix: none without a location permission, else the GPS fix when the network has none. */
    @Test
    public void findsTheGpsFixOnlyWithPermission() {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With the network provider disabled and GPS enabled, the only fix available is the GPS
        // one.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.97);
        fix.setLongitude(77.59);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        // No permission has been granted yet, so the lookup yields null even though a fix exists.
        assertNull(new LocationFinder(app).findLocation());

        // Only ACCESS_FINE_LOCATION is granted, and a fresh LocationFinder is built after the
        // grant.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location found = new LocationFinder(app).findLocation();
        // A 1e-9 tolerance checks the latitude 12.97 comes back unchanged; the provider check
        // confirms the GPS fix was used.
        assertEquals(12.97, found.getLatitude(), 1e-9);
        assertEquals(LocationManager.GPS_PROVIDER, found.getProvider());
    }
}
