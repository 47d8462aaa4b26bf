/*
 * Constructs the downloader module directly on a bare Application, with a profile store that holds
 * an authorization value, real file storage and Recorders.trampoline, and runs it against a fresh
 * MockWebServer for each test. The download path is checked through Robolectric's shadow of the
 * system DownloadManager. The prefetch path writes into getFilesDir and resolves a promise whose
 * map says whether the file is cached. Each prefetch result is read right after its call, so in
 * this setup the whole prefetch finishes before prefetchInternal returns.
 */
package in.swiggy.deliveryapp.core.react.nativemodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.Gson;
import in.swiggy.deliveryapp.commons.fileIO.FileStorageImpl;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfigStore;
import in.swiggy.deliveryapp.testing.Recorders;
import in.swiggy.deliveryapp.testing.RecordingPromise;
import java.io.File;
import java.nio.file.Files;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

/** JS downloads files: through the system download manager, or prefetched into the app's own storage. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwiggyRNDownloaderModuleTest {
  private final MockWebServer server = new MockWebServer();
  private Application app;
  private SwiggyRNDownloaderModule module;

  @Before
  public void setUp() throws Exception {
    server.start();
    app = RuntimeEnvironment.getApplication();
    ProfileConfigStore profile = new ProfileConfigStore(
        app.getSharedPreferences("profile", Context.MODE_PRIVATE), app.getSharedPreferences("persistent", Context.MODE_PRIVATE));
    // The value is stored on the profile so the download request below can be checked for it as
    // its Authorization header.
    profile.setAuthorization("Basic cmlkZXI=");
    module = new SwiggyRNDownloaderModule(new ReactApplicationContext(app), profile, new FileStorageImpl(app, new Gson()),
        Recorders.trampoline());
  }

  @After
  public void tearDown() throws Exception {
    server.shutdown();
  }

  @Test
  public void downloadIsHandedToTheDownloadManagerWithTheRidersAuthorization() {
    // The X-Trip entry in the JS header map must reach the request next to the Authorization
    // header taken from the profile.
    module.download("Download", JavaOnlyMap.of("X-Trip", "9"),
        JavaOnlyMap.of("url", "https://files.example/payslip.pdf", "fileName", "payslip.pdf"));

    ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    assertEquals(1, downloads.getRequestCount());
    ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
    assertEquals("https://files.example/payslip.pdf", request.getUri().toString());
    assertTrue(request.getRequestHeaders().contains(android.util.Pair.create("Authorization", "Basic cmlkZXI=")));
    assertTrue(request.getRequestHeaders().contains(android.util.Pair.create("X-Trip", "9")));
  }

  @Test
  public void prefetchWritesTheFileOnceAndLaterCallsFindItCached() throws Exception {
    server.enqueue(new MockResponse().setBody("lesson-bytes"));
    RecordingPromise fetched = new RecordingPromise();

    module.prefetchInternal(server.url("/lesson.mp4").toString(), "videos", "lesson.mp4", 2, fetched);

    // The first prefetch reports cached true and a contentSizeBytes of 12, the byte length of
    // lesson-bytes.
    ReadableMap result = (ReadableMap) fetched.value;
    assertTrue(result.getBoolean("cached"));
    assertEquals(12.0, result.getDouble("contentSizeBytes"), 0);
    assertEquals("lesson-bytes", new String(Files.readAllBytes(new File(app.getFilesDir(), "videos/lesson.mp4").toPath())));

    RecordingPromise again = new RecordingPromise();
    module.prefetchInternal(server.url("/lesson.mp4").toString(), "videos", "lesson.mp4", 2, again);
    // A second prefetch of the same folder and name finds the file already on disk: its map has no
    // contentSizeBytes, and the server still counts a single request.
    assertFalse(((ReadableMap) again.value).hasKey("contentSizeBytes"));
    assertEquals(1, server.getRequestCount());
  }

  @Test
  public void failedPrefetchReportsNotCachedAndLeavesNoPartialFile() {
    ((QueueDispatcher) server.getDispatcher()).setFailFast(new MockResponse().setResponseCode(404));
    RecordingPromise promise = new RecordingPromise();

    // The fail-fast dispatcher answers every request with a 404, so the prefetch resolves with
    // cached false rather than rejecting, and no file is left at videos/gone.mp4.
    module.prefetchInternal(server.url("/gone.mp4").toString(), "videos", "gone.mp4", 0, promise);

    assertFalse(((ReadableMap) promise.value).getBoolean("cached"));
    assertFalse(new File(app.getFilesDir(), "videos/gone.mp4").exists());
  }

  @Test
  public void aFailingPrefetchIsRetriedAFewTimesNotOncePerByte() {
    ((QueueDispatcher) server.getDispatcher()).setFailFast(new MockResponse().setResponseCode(404));
    RecordingPromise promise = new RecordingPromise();

    module.prefetchInternal(server.url("/notes.pdf").toString(), "docs", "notes.pdf", 2048, promise);

    assertFalse(((ReadableMap) promise.value).getBoolean("cached"));
    // With 2048 as the fourth argument the server sees exactly four requests, so the number of
    // attempts does not grow with that value.
    assertEquals(4, server.getRequestCount());
  }

  @Test
  public void prefetchOutsideTheAppStorageIsRefused() {
    RecordingPromise promise = new RecordingPromise();

    // A folder that climbs out of the files dir with .. is rejected, and the request count of zero
    // shows that the check runs before any download starts.
    module.prefetchInternal(server.url("/profile.xml").toString(), "../shared_prefs", "profile.xml", 0, promise);

    assertTrue(promise.rejected);
    assertEquals(0, server.getRequestCount());
  }

  @Test
  public void pathsOutsideTheAppStorageAreRefused() {
    RecordingPromise promise = new RecordingPromise();

    // isContentPrefetched applies the same folder check and rejects the promise instead of
    // answering false.
    module.isContentPrefetched("../shared_prefs", "profile.xml", promise);

    assertTrue(promise.rejected);
  }
}
