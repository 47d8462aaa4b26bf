/*
 * Uploads one real JPEG through the started app's upload native module, with both the image host
 * and the signing host pointed at one MockWebServer through system properties. The dispatcher
 * tells the two apart by path, answers the token and upload paths, and stores each request body so
 * the upload can be checked afterwards. The test waits for the promise to settle. It then checks
 * the returned URL and public id, and checks that the upload body carried the file's bytes and the
 * signature from the token call. The server and properties are set once per class and cleared
 * afterwards.
 */
package in.swiggy.deliveryapp.core.react.nativemodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.net.Uri;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReadableMap;
import in.swiggy.deliveryapp.testing.AppStart;
import in.swiggy.deliveryapp.testing.RecordingPromise;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * JS uploads a delivery photo at once through the started app's upload module: the image goes to
 * the image host with a signature from the signing host, both servers on this machine, and JS gets
 * the image's URL back.
 */
@RunWith(RobolectricTestRunner.class)
public class SwiggyRNBillImageUploadModuleStartTest {
  private static final MockWebServer server = new MockWebServer();
  /**
   * Keeps the last body for each path; it is a concurrent map because the dispatcher writes from
   * server threads while the test thread reads.
   */
  private static final Map<String, ByteString> bodies = new ConcurrentHashMap<>();

  @BeforeClass
  public static void pointHostsAtThisMachine() throws Exception {
    server.setDispatcher(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        // The body is read here, inside dispatch, so it is kept for the checks after the upload
        // finishes.
        bodies.put(path, request.getBody().readByteString());
        if (path.equals("/generate-token")) return new MockResponse().setBody("{\"token\":\"sig-1\"}");
        if (path.equals("/v1_1/demo-cloud/image/upload")) {
          return new MockResponse().setBody("{\"secure_url\":\"https://img.local/p1.jpg\",\"public_id\":\"p1\"}");
        }
        // Any other path gets a 404, so a request sent to the wrong path fails the upload.
        return new MockResponse().setResponseCode(404);
      }
    });
    server.start();
    System.setProperty("deliveryapp.cloudinary_url", server.url("/").toString());
    // Both hosts use the same base URL; only the path decides which answer a request gets.
    System.setProperty("deliveryapp.stores_url", server.url("/").toString());
  }

  @AfterClass
  public static void stopServer() throws Exception {
    System.clearProperty("deliveryapp.cloudinary_url");
    System.clearProperty("deliveryapp.stores_url");
    server.shutdown();
  }

  @Test
  public void photoGoesToTheImageHostAndItsUrlBackToJs() throws Exception {
    File image = new File(AppStart.app().getCacheDir(), "drop.jpg");
    try (FileOutputStream out = new FileOutputStream(image)) {
      // A 4×4 bitmap compressed at quality 90 gives a real JPEG file, so the upload carries actual
      // image bytes.
      Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    String uri = Uri.fromFile(image).toString();
    SwiggyRNBillImageUploadModule module = AppStart.module(SwiggyRNBillImageUploadModule.class);

    RecordingPromise uploaded = new RecordingPromise();
    module.uploadImagesToCloudinary(JavaOnlyArray.of(uri), "no_contact_delivery", uploaded);
    AppStart.until(() -> uploaded.resolved || uploaded.rejected ? true : null);

    // On failure, the assertion message shows the promise's error.
    assertTrue(String.valueOf(uploaded.error), uploaded.resolved);
    // Successful uploads are keyed by the input URI under "successfulImageUploads".
    ReadableMap done = ((ReadableMap) uploaded.value).getMap("successfulImageUploads").getMap(uri);
    assertEquals("https://img.local/p1.jpg", done.getString("url"));
    assertEquals("p1", done.getString("public_id"));
    ByteString upload = bodies.get("/v1_1/demo-cloud/image/upload");
    // The file's bytes must appear, unchanged, somewhere in the body sent to the upload path.
    assertTrue(upload.indexOf(ByteString.of(Files.readAllBytes(image.toPath()))) >= 0);
    assertTrue(upload.utf8().contains("sig-1"));
  }
}
