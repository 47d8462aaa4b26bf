package in.swiggy.deliveryapp.core.work.external.workmanager;

import static org.junit.Assert.assertEquals;

import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import in.swiggy.deliveryapp.core.configs.ConfigStore;
import in.swiggy.deliveryapp.testing.AppStart;
import java.util.Collections;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidLazySyncWorkTest {

  /**
   * A dash bill upload queued for a signed-in partner becomes WorkManager work; run, it goes
   * through the lazy-sync runner to the bill upload worker, and with no images it fails for good.
   */
  @Test
  public void queuedBillUploadRunsAsWorkAndFailsWithoutImages() throws Exception {
    AppStart.onJsThread(() -> ((ConfigStore) AppStart.app().applicationInitializer.getDeProfileManager())
        .setConfig(new JSONObject().put("id", "de-1")));
    AppStart.app().applicationInitializer.getLazySyncService()
        .enqueueEntity("dashBillUpload", 42L, "pending", Collections.emptyMap());
    ListenableWorker.Result result = AppStart.runQueuedLazySyncWork();
    assertEquals(ListenableWorker.Result.failure(), result);
  }
}
