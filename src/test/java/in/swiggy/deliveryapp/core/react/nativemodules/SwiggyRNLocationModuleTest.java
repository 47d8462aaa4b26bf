/*
 * Builds the location module by hand, with a data source that has no fix, a real setting monitor
 * and scheduler provider, a recording instance wrapper and a private preferences file, then calls
 * it as JS would through recording promises. One test walks through settings off, then on, a
 * rejected last-known-location lookup and the sync-age check against a stored timestamp. The steps
 * share state, so their order matters: the grant and provider change made midway stay in force for
 * every later call.
 */
package in.swiggy.deliveryapp.core.react.nativemodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import in.swiggy.deliveryapp.commons.location.LocationSettingMonitorImpl;
import in.swiggy.deliveryapp.commons.rx.SchedulerProviderImpl;
import in.swiggy.deliveryapp.core.services.location.datasource.LocationDataSource;
import in.swiggy.deliveryapp.testing.RecordingPromise;
import in.swiggy.deliveryapp.testing.RecordingReactInstanceWrapper;
import io.reactivex.Flowable;
import io.reactivex.Single;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SwiggyRNLocationModuleTest {

  /** No fix has been taken yet. */
  private static final LocationDataSource NO_FIX = new LocationDataSource() {
    // Single.never() never emits, so a location request against this source stays pending instead
    // of completing or failing.
    @Override public Single<Location> requestLocation(long timeout, int priority) { return Single.never(); }
    // With both lookups returning null, getLastKnownLocation is expected to reject below.
    @Override public Location getLastLocation() { return null; }
    @Override public Flowable<Location> observeLocation() { return Flowable.empty(); }
    @Override public Location getCurrentLocation() { return null; }
  };

  @Test
  public void reportsLocationSettingsPermissionAndSyncAge() {
    Application app = RuntimeEnvironment.getApplication();
    // The same preferences object is handed to the module, so the timestamp written near the end
    // is the one it reads.
    SharedPreferences prefs = app.getSharedPreferences("test", Context.MODE_PRIVATE);
    SwiggyRNLocationModule module = new SwiggyRNLocationModule(new ReactApplicationContext(app), NO_FIX,
        new LocationSettingMonitorImpl(app), new RecordingReactInstanceWrapper(), new SchedulerProviderImpl(), prefs);

    shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    RecordingPromise off = new RecordingPromise();
    module.getLocationSettingInfo(off);
    assertFalse(((ReadableMap) off.value).getBoolean("settingEnabled"));
    assertFalse(((ReadableMap) off.value).getBoolean("permissionGranted"));

    shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    RecordingPromise on = new RecordingPromise();
    module.getLocationSettingInfo(on);
    assertTrue(((ReadableMap) on.value).getBoolean("settingEnabled"));
    assertTrue(((ReadableMap) on.value).getBoolean("permissionGranted"));

    RecordingPromise noFix = new RecordingPromise();
    module.getLastKnownLocation(noFix);
    assertTrue(noFix.rejected);

    // Stores a sync time ten minutes back: 10 * 60_000 ms = 600000 ms before now; apply() updates
    // the in-memory preferences at once, so no wait is needed.
    prefs.edit().putLong("last_location_sync_timestamp", System.currentTimeMillis() - 10 * 60_000L).apply();
    RecordingPromise older = new RecordingPromise();
    // Ten minutes exceeds a 5-minute threshold, so the answer is true; against 15 minutes it does
    // not, so the answer is false.
    module.isLastSyncedLocationOlder(5, older);
    assertEquals(true, older.value);
    RecordingPromise recent = new RecordingPromise();
    module.isLastSyncedLocationOlder(15, recent);
    assertEquals(false, recent.value);
  }
}
