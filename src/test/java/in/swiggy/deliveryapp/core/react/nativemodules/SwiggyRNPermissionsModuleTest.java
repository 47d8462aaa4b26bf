/*
 * Drives the permissions module from a bare Application: a request starts
 * PermissionRequestActivity, the test builds that activity from the started intent and feeds it a
 * result through onRequestPermissionsResult, and the outcome string lands on the promise. The
 * cases are a denial, a second request for a permission already granted, a rationale query with no
 * current activity, and a dialog closed with no answers.
 */
package in.swiggy.deliveryapp.core.react.nativemodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import com.facebook.react.bridge.ReactApplicationContext;
import in.swiggy.deliveryapp.core.rxpermissions.PermissionRequestActivity;
import in.swiggy.deliveryapp.testing.RecordingPromise;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** JS asks for a runtime permission: the system dialog is shown and the rider's answer settles the promise. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwiggyRNPermissionsModuleTest {

  /** AppPermissions keeps one instance per process; each test gets one bound to its own application. */
  @org.junit.Before
  public void forgetEarlierApplication() throws Exception {
    // Sets the private static field to null by reflection; set(null, …) targets the static field,
    // which has no receiver.
    java.lang.reflect.Field instance = in.swiggy.deliveryapp.core.rxpermissions.AppPermissions.class.getDeclaredField("instance");
    instance.setAccessible(true);
    instance.set(null, null);
  }

  @Test
  public void requestShowsTheDialogAndResolvesWithTheRidersAnswer() {
    Application app = RuntimeEnvironment.getApplication();
    SwiggyRNPermissionsModule module = new SwiggyRNPermissionsModule(new ReactApplicationContext(app));
    RecordingPromise camera = new RecordingPromise();

    module.requestPermission(Manifest.permission.CAMERA, camera);

    Intent dialog = shadowOf(app).getNextStartedActivity();
    assertEquals(PermissionRequestActivity.class.getName(), dialog.getComponent().getClassName());
    // setup() takes the activity through creation, during which it asks for the permission the
    // shadow then records.
    ActivityController<PermissionRequestActivity> screen = Robolectric.buildActivity(PermissionRequestActivity.class, dialog).setup();
    String[] asked = shadowOf(screen.get()).getLastRequestedPermission().requestedPermissions;
    assertEquals(Manifest.permission.CAMERA, asked[0]);
    // A single PERMISSION_DENIED answer for the camera settles the first promise as
    // "never_ask_again", and the screen finishes.
    screen.get().onRequestPermissionsResult(42, asked, new int[] {PackageManager.PERMISSION_DENIED});
    assertEquals("never_ask_again", camera.value);
    assertTrue(screen.get().isFinishing());

    // With the grant in place, the second request settles as "granted" within the call, with no
    // dialog step in between.
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    RecordingPromise again = new RecordingPromise();
    module.requestPermission(Manifest.permission.CAMERA, again);
    assertEquals("granted", again.value);
    RecordingPromise check = new RecordingPromise();
    module.checkPermission(Manifest.permission.CAMERA, check);
    assertEquals(true, check.value);
  }

  @Test
  public void rationaleWithoutAScreenIsRefused() {
    RecordingPromise promise = new RecordingPromise();

    // There is no current activity here, so the rationale query rejects with code
    // E_INVALID_ACTIVITY.
    new SwiggyRNPermissionsModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()))
        .shouldShowRequestPermissionRationale(Manifest.permission.CAMERA, promise);

    assertEquals("E_INVALID_ACTIVITY", promise.code);
  }

  @Test
  public void dismissedDialogCountsAsRefused() {
    Application app = RuntimeEnvironment.getApplication();
    RecordingPromise location = new RecordingPromise();

    new SwiggyRNPermissionsModule(new ReactApplicationContext(app)).requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, location);
    PermissionRequestActivity screen = Robolectric.buildActivity(PermissionRequestActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    // Empty permission and result arrays, as a dismissed dialog gives, settle the location request
    // as "denied".
    screen.onRequestPermissionsResult(42, new String[0], new int[0]);

    assertEquals("denied", location.value);
  }
}
