package in.swiggy.deliveryapp.core.work.external.workmanager;

import static org.junit.Assert.assertEquals;

import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import in.swiggy.deliveryapp.core.configs.ConfigStore;
import in.swiggy.deliveryapp.testing.AppStart;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidLazySyncWorkTest {
  private static final MockWebServer server = new MockWebServer();
  private static final BlockingQueue<MockResponse> taskUpdates = new LinkedBlockingQueue<>();

  @BeforeClass
  public static void pointBackendAtThisMachine() throws Exception {
    server.setDispatcher(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
        return "/api/v1/task/lazy_update".equals(request.getPath())
            ? taskUpdates.take() : new MockResponse().setResponseCode(404);
      }
    });
    server.start();
    System.setProperty("deliveryapp.backend_url", server.url("/").toString());
  }

  @AfterClass
  public static void stopServer() throws Exception {
    System.clearProperty("deliveryapp.backend_url");
    server.shutdown();
  }

  private static void signIn() throws Exception {
    // The start sequence (its auth SDK, whose interceptor the network client holds) has run.
    AppStart.started();
    AppStart.onJsThread(() -> ((ConfigStore) AppStart.app().applicationInitializer.getDeProfileManager())
        .setConfig(new JSONObject().put("id", "de-1")));
  }

  /**
   * A dash bill upload queued for a signed-in partner becomes WorkManager work; run, it goes
   * through the lazy-sync runner to the bill upload worker, and with no images it fails for good.
   */
  @Test
  public void queuedBillUploadRunsAsWorkAndFailsWithoutImages() throws Exception {
    signIn();
    AppStart.app().applicationInitializer.getLazySyncService()
        .enqueueEntity("dashBillUpload", 42L, "pending", Collections.emptyMap());
    ListenableWorker.Result result = AppStart.runQueuedLazySyncWork();
    assertEquals(ListenableWorker.Result.failure(), result);
  }

  /**
   * A queued task status the app's client posts: a server error (500) leaves the work to retry, a
   * rejection (400) ends it for good.
   */
  @Test
  public void queuedTaskUpdateRetriesOnAServerErrorAndFailsWhenRejected() throws Exception {
    signIn();
    FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("lazy_sync_max_retry_limit", 3));
    AppStart.app().applicationInitializer.getLazySyncService()
        .enqueueEntity("task", 11L, "PICKED", Collections.emptyMap());

    taskUpdates.add(new MockResponse().setResponseCode(500));
    assertEquals(ListenableWorker.Result.retry(), AppStart.runQueuedLazySyncWork());
    taskUpdates.add(new MockResponse().setResponseCode(400).setBody("{\"statusCode\":\"1\",\"statusMessage\":\"task closed\"}"));
    assertEquals(ListenableWorker.Result.failure(), AppStart.runQueuedLazySyncWork());
  }
}
