/*
 * Runs the location module as the started app builds it and checks that getLocationSettingInfo
 * resolves its promise with a map whose settingEnabled and permissionGranted flags follow the GPS
 * provider and the fine-location grant. Both are set through Robolectric shadows before the call,
 * and the result is read right after it.
 */
package in.swiggy.deliveryapp.core.react.nativemodules;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import com.facebook.react.bridge.ReadableMap;
import in.swiggy.deliveryapp.base.MainApplication;
import in.swiggy.deliveryapp.testing.AppStart;
import in.swiggy.deliveryapp.testing.RecordingPromise;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** JS reads the location settings through the started app's location module. */
@RunWith(RobolectricTestRunner.class)
public class SwiggyRNLocationModuleStartTest {

  @Test
  public void locationSettingInfoReportsPermissionAndSetting() {
    MainApplication app = AppStart.app();
    SwiggyRNLocationModule module = AppStart.module(SwiggyRNLocationModule.class);
    // Enables the GPS provider on the shadowed system LocationManager, the state the
    // settingEnabled flag is expected to reflect.
    shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    RecordingPromise info = new RecordingPromise();

    module.getLocationSettingInfo(info);

    assertTrue(((ReadableMap) info.value).getBoolean("settingEnabled"));
    assertTrue(((ReadableMap) info.value).getBoolean("permissionGranted"));
  }
}
