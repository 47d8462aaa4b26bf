/*
 * Runs a real prefetch through the module the started app registers, against a MockWebServer on
 * this machine. It then checks the promise result, the bytes written under the files dir, and
 * isContentPrefetched for the same folder and name.
 */
package in.swiggy.deliveryapp.core.react.nativemodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.ReadableMap;
import in.swiggy.deliveryapp.testing.AppStart;
import in.swiggy.deliveryapp.testing.RecordingPromise;
import java.io.File;
import java.nio.file.Files;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** JS prefetches a lesson video into the started app's own storage from a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class SwiggyRNDownloaderModuleStartTest {
  /**
   * The class shares one server, which is started before all its tests and shut down after them.
   */
  private static final MockWebServer server = new MockWebServer();

  @BeforeClass
  public static void startServer() throws Exception {
    server.start();
  }

  @AfterClass
  public static void stopServer() throws Exception {
    server.shutdown();
  }

  @Test
  public void prefetchStoresTheFileInTheAppsStorage() throws Exception {
    SwiggyRNDownloaderModule module = AppStart.module(SwiggyRNDownloaderModule.class);
    server.enqueue(new MockResponse().setBody("lesson-bytes"));

    RecordingPromise fetched = new RecordingPromise();
    module.prefetchInternal(server.url("/lesson.mp4").toString(), "videos", "lesson.mp4", 1, fetched);
    // The promise value is polled with AppStart.until until it is no longer null, and the result
    // map is then read from it.
    ReadableMap result = (ReadableMap) AppStart.until(() -> fetched.value);

    assertTrue(result.getBoolean("cached"));
    // contentSizeBytes is 12, the length of the body lesson-bytes, and it comes back as a double
    // because ReadableMap numbers are doubles.
    assertEquals(12.0, result.getDouble("contentSizeBytes"), 0);
    File file = new File(AppStart.app().getFilesDir(), "videos/lesson.mp4");
    assertEquals("lesson-bytes", new String(Files.readAllBytes(file.toPath())));
    RecordingPromise prefetched = new RecordingPromise();
    module.isContentPrefetched("videos", "lesson.mp4", prefetched);
    assertEquals(true, prefetched.value);
  }
}
