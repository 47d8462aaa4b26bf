package in.swiggy.deliveryapp.codescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import in.swiggy.deliveryapp.testing.RecordingPromise;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CodeScannerPackageTest {

  @Test
  public void registersTheScannerWhichRejectsAnUnreadableImage() {
    ReactApplicationContext reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    List<NativeModule> modules = new CodeScannerPackage().createNativeModules(reactContext);
    assertEquals("CodeScanner", modules.get(0).getName());

    RecordingPromise promise = new RecordingPromise();
    ((CodeScannerPackage.CodeScannerModule) modules.get(0)).scanImage("file:///no/such/image.png", promise);
    assertTrue(promise.rejected);
    assertEquals("E_IMAGE", promise.code);
  }
}
