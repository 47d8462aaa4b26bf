/*
 * Drives the LocationPermissionManager singleton through a Robolectric activity. It feeds in the
 * request codes and results an activity would pass back and checks what gets started, shown or
 * finished. The first test follows the permission request, the denial, the trip to app settings
 * and the return from there. The second test follows the results for codes 1003 and 1004: the
 * continuation runs when GPS is on, and the activity finishes when GPS is off.
 */
package in.swiggy.deliveryapp.core.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The permission and GPS flows the app's activity hands to LocationPermissionManager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationPermissionManagerTest {

    @Test
    public void aDeniedPermissionLeadsToAppSettingsAndStillDeniedThereClosesTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        // Fine and coarse location are asked for together under request code 1005.
        LocationPermissionManager.INSTANCE.requestLocationPermission(activity, true, null);
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertEquals(1005, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                asked.requestedPermissions);

        // A denial shows the toast and opens the app's details settings, expecting a result under
        // code 1006.
        LocationPermissionManager.INSTANCE.onRequestPermissionsResult(activity, 1005, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Please allow location permission and select precise location", ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(1006, settings.requestCode);

        // The permission was never granted in this activity, so coming back from settings finishes
        // it.
        LocationPermissionManager.INSTANCE.onAppSettingsReturned(activity, 1006);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFromTheLocationScreenGoesOnOnlyWithGpsOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A single-element array, so the lambda can record that it ran.
        boolean[] continued = new boolean[1];
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        // A cancelled 1003 result does not continue; it starts the next screen for result code
        // 1004 instead.
        LocationPermissionManager.INSTANCE.onActivityResult(activity, 1003, Activity.RESULT_CANCELED, () -> kotlin.Unit.INSTANCE);
        assertEquals(1004, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // The same OK result for 1004 gives opposite outcomes, depending only on whether the GPS
        // provider is enabled.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocationPermissionManager.INSTANCE.onActivityResult(activity, 1004, Activity.RESULT_OK, () -> {
            continued[0] = true;
            return kotlin.Unit.INSTANCE;
        });
        assertTrue(continued[0]);
        assertFalse(activity.isFinishing());

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        LocationPermissionManager.INSTANCE.onActivityResult(activity, 1004, Activity.RESULT_OK, () -> kotlin.Unit.INSTANCE);
        assertTrue(activity.isFinishing());
    }
}
