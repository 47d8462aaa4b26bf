/*
 * Checks that the started app's permissions module resolves checkPermission with true once the
 * camera permission is granted on the Robolectric shadow of the application.
 */
package in.swiggy.deliveryapp.core.react.nativemodules;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import in.swiggy.deliveryapp.base.MainApplication;
import in.swiggy.deliveryapp.testing.AppStart;
import in.swiggy.deliveryapp.testing.RecordingPromise;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** JS checks a permission through the started app's permissions module. */
@RunWith(RobolectricTestRunner.class)
public class SwiggyRNPermissionsModuleStartTest {

  @Test
  public void checkPermissionAnswersTheGrantState() {
    MainApplication app = AppStart.app();
    SwiggyRNPermissionsModule module = AppStart.module(SwiggyRNPermissionsModule.class);
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    RecordingPromise granted = new RecordingPromise();

    // The value is read right after the call, with no wait, so the promise settles within it.
    module.checkPermission(Manifest.permission.CAMERA, granted);

    assertEquals(true, granted.value);
  }
}
