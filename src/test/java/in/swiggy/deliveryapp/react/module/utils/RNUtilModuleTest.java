/*
 * Runs RNUtilModule, built directly over a plain Application, against Robolectric shadows. One
 * test checks that the battery-optimisation request is shown only while the app is still
 * optimised, switching the PowerManager shadow between the two checks. The other test writes a
 * JPEG and resizes it in place, then asks for a missing file to check that the promise is
 * rejected.
 */
package in.swiggy.deliveryapp.react.module.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.PowerManager;
import android.provider.Settings;
import com.facebook.react.bridge.ReactApplicationContext;
import in.swiggy.deliveryapp.core.lifecycle.ActivityLifeCycleObserver;
import in.swiggy.deliveryapp.testing.RecordingPromise;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RNUtilModuleTest {

  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * A fresh lifecycle observer is built here, not the one from a started app.
   */
  private final RNUtilModule module = new RNUtilModule(new ReactApplicationContext(app), new ActivityLifeCycleObserver());

  @Test
  public void asksToIgnoreBatteryOptimisationOnlyWhileTheAppIsOptimised() {
    // A new PowerManager shadow does not report the package as exempt.
    assertFalse(module.isIgnoreBatteryOptimizationEnabled());
    module.requestIgnoreBatteryOptimization();
    Intent request = shadowOf(app).getNextStartedActivity();
    assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
    assertEquals("package:" + app.getPackageName(), request.getDataString());

    // Marks the package as exempt, the state in which the module is expected to skip the request.
    shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
        .setIgnoringBatteryOptimizations(app.getPackageName(), true);
    assertTrue(module.isIgnoreBatteryOptimizationEnabled());
    module.requestIgnoreBatteryOptimization();
    // No activity is started once the app is already exempt.
    assertNull(shadowOf(app).getNextStartedActivity());
  }

  @Test
  public void resizesAnImageInPlaceKeepingItsRatioAndRejectsAMissingOne() throws Exception {
    File image = new File(app.getCacheDir(), "bill.jpg");
    try (FileOutputStream out = new FileOutputStream(image)) {
      // A 400×200 image, a 2:1 ratio.
      Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    RecordingPromise resized = new RecordingPromise();
    // Fitting 400×200 inside 100×100 scales by min(100/400, 100/200) = 0.25, giving 100×50.
    module.resizeImage("file://" + image.getPath(), 100, 100, resized);
    // The promise resolves with the same file's URI, so the resize overwrites the original.
    assertEquals(image.toURI().toString(), resized.value);
    BitmapFactory.Options bounds = new BitmapFactory.Options();
    bounds.inJustDecodeBounds = true;
    // Decodes only the bounds, to read the new size without loading the pixels.
    BitmapFactory.decodeFile(image.getPath(), bounds);
    assertEquals(100, bounds.outWidth);
    assertEquals(50, bounds.outHeight);

    RecordingPromise missing = new RecordingPromise();
    module.resizeImage("file:///no/such/bill.jpg", 100, 100, missing);
    // A path with no file behind it rejects the promise.
    assertTrue(missing.rejected);
  }
}
