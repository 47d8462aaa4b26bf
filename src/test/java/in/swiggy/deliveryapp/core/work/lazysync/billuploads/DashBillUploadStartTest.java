/*
 * Starts the whole app through AppStart, signs in partner de-1 and enqueues a dashBillUpload
 * entity through the app's lazy sync service. It then runs the queued WorkManager work and checks
 * what the one local server received. A single dispatcher serves the signing, image and backend
 * paths and keeps each request body by path in bodies, which the assertions read after the run.
 * The second test sets a rejecting metadata reply and a retry limit of 3. It clears queued
 * lazy-sync work before and after, so its run picks up only its own entity.
 */
package in.swiggy.deliveryapp.core.work.lazysync.billuploads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.net.Uri;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import in.swiggy.deliveryapp.core.configs.ConfigStore;
import in.swiggy.deliveryapp.testing.AppStart;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A dash bill upload stored for a signed-in partner, run as WorkManager runs it in the started app:
 * the bill image goes to the image host with a signature from the signing host, and the backend's
 * task metadata call carries the URL the image host gave. Every host is a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class DashBillUploadStartTest {

  private static final MockWebServer server = new MockWebServer();
  /**
   * Written from the server's threads; a later request on the same path replaces the earlier body.
   */
  private static final Map<String, ByteString> bodies = new ConcurrentHashMap<>();
  /**
   * Read on the server's thread when the metadata call arrives; the retry test swaps it and
   * restores it in finally.
   */
  private static volatile String billUrlReply = "{\"statusCode\":0,\"statusMessage\":\"ok\"}";

  @BeforeClass
  public static void pointHostsAtThisMachine() throws Exception {
    server.setDispatcher(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        // The key leaves out the query string.
        String path = request.getRequestUrl().encodedPath();
        bodies.put(path, request.getBody().readByteString());
        switch (path) {
          case "/generate-token":
            return new MockResponse().setBody("{\"token\":\"sig-1\"}");
          case "/v1_1/demo-cloud/image/upload":
            // The secure_url points back at this server, and that exact URL is what the metadata
            // call must carry.
            return new MockResponse().setBody("{\"secure_url\":\"" + server.url("/bills/b1.jpg")
                + "\",\"public_id\":\"b1\"}");
          case "/api/v1/task/meta_data_update":
            return new MockResponse().setBody(billUrlReply);
          default:
            return new MockResponse().setResponseCode(404);
        }
      }
    });
    server.start();
    String base = server.url("/").toString();
    // Set in BeforeClass, before any test starts the app, so all three base URLs are this server.
    System.setProperty("deliveryapp.backend_url", base);
    System.setProperty("deliveryapp.cloudinary_url", base);
    System.setProperty("deliveryapp.stores_url", base);
  }

  @Test
  public void storedDashBillUploadSendsImageThenBillUrl() throws Exception {
    File image = signedInWithBill("bill.jpg");
    byte[] imageBytes = Files.readAllBytes(image.toPath());
    AppStart.app().applicationInitializer.getLazySyncService().enqueueEntity("dashBillUpload", 42L, "pending",
        Collections.singletonMap("fileUris", Collections.singletonList(Uri.fromFile(image).toString())));
    ListenableWorker.Result result = AppStart.runQueuedLazySyncWork();

    assertEquals(ListenableWorker.Result.success(), result);
    assertTrue(bodies.containsKey("/generate-token"));
    ByteString upload = bodies.get("/v1_1/demo-cloud/image/upload");
    // The JPEG bytes appear unchanged inside the upload body, alongside the sig-1 token the
    // /generate-token reply gave.
    assertTrue(upload.indexOf(ByteString.of(imageBytes)) >= 0);
    assertTrue(upload.utf8().contains("sig-1"));
    JSONObject bill = new JSONObject(bodies.get("/api/v1/task/meta_data_update").utf8());
    assertEquals(42L, bill.getLong("taskId"));
    JSONArray urls = bill.getJSONArray("billImageUrls");
    assertEquals(1, urls.length());
    assertEquals(server.url("/bills/b1.jpg").toString(), urls.getString(0));
  }

  @Test
  public void aBillUrlTheBackendDidNotTakeIsRetriedAndTheImageKept() throws Exception {
    File image = signedInWithBill("bill2.jpg");
    // With a limit of 3 the first rejected run is a retry, not a final failure.
    FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("lazy_sync_max_retry_limit", 3));
    billUrlReply = "{\"statusCode\":1,\"statusMessage\":\"try again\"}";
    // Clears what the first test left queued, so runQueuedLazySyncWork runs this entity.
    dropQueuedWork();
    try {
      AppStart.app().applicationInitializer.getLazySyncService().enqueueEntity("dashBillUpload", 43L, "pending",
          Collections.singletonMap("fileUris", Collections.singletonList(Uri.fromFile(image).toString())));
      assertEquals(ListenableWorker.Result.retry(), AppStart.runQueuedLazySyncWork());
      // A retried run leaves the bill image on disk for the next attempt.
      assertTrue(image.exists());
    } finally {
      billUrlReply = "{\"statusCode\":0,\"statusMessage\":\"ok\"}";
      dropQueuedWork();
    }
  }

  /** A 4x4 JPEG bill written to the cache under the given name, with the app started and de-1 signed in. */
  private static File signedInWithBill(String name) throws Exception {
    File image = new File(AppStart.app().getCacheDir(), name);
    try (FileOutputStream out = new FileOutputStream(image)) {
      // A 4x4 JPEG at quality 90, whose bytes the first test reads back and looks for in the
      // upload body.
      Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    AppStart.started();
    // The profile is set on the app's JS thread, once the app has started.
    AppStart.onJsThread(() -> ((ConfigStore) AppStart.app().applicationInitializer.getDeProfileManager())
        .setConfig(new JSONObject().put("id", "de-1")));
    return image;
  }

  /** Drops the lazy-sync work that runs in this JVM left queued, so the next run takes the new work. */
  private static void dropQueuedWork() throws Exception {
    WorkManager workManager = WorkManager.getInstance(AppStart.app());
    // Each get() blocks until WorkManager has applied the cancel and then the prune of finished
    // work, so the next enqueue is the only lazy-sync work left.
    workManager.cancelAllWorkByTag("lazySyncWorker").getResult().get();
    workManager.pruneWork().getResult().get();
  }
}
