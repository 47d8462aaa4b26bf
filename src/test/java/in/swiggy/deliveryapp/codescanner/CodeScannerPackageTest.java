/*
 * Checks that the scanner package's first native module is named "CodeScanner", and that its
 * scanImage rejects with code "E_IMAGE" for a file path that does not exist. The DeviceMediaStore
 * shadow, registered in this class's Config, replaces MediaStore.Images.Media.getBitmap for the
 * test.
 */
package in.swiggy.deliveryapp.codescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import in.swiggy.deliveryapp.testing.RecordingPromise;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = CodeScannerPackageTest.DeviceMediaStore.class)
public class CodeScannerPackageTest {

  /**
   * Media store images as a device reads them: a file that is not there cannot be opened
   * (Robolectric's own media store hands a placeholder bitmap for every address).
   */
  @Implements(MediaStore.Images.Media.class)
  public static class DeviceMediaStore {
    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
      if (!new File(uri.getPath()).exists()) throw new FileNotFoundException(uri.toString());
      return BitmapFactory.decodeFile(uri.getPath());
    }
  }

  @Test
  public void registersTheScannerWhichRejectsAnUnreadableImage() {
    ReactApplicationContext reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    List<NativeModule> modules = new CodeScannerPackage().createNativeModules(reactContext);
    assertEquals("CodeScanner", modules.get(0).getName());

    RecordingPromise promise = new RecordingPromise();
    ((CodeScannerPackage.CodeScannerModule) modules.get(0)).scanImage("file:///no/such/image.png", promise);
    // RecordingPromise keeps whether the promise was rejected and with which code, so the outcome
    // can be asserted after the call returns.
    assertTrue(promise.rejected);
    assertEquals("E_IMAGE", promise.code);
  }
}
