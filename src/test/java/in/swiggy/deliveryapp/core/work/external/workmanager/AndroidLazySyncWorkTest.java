package in.swiggy.deliveryapp.core.work.external.workmanager;

import static org.junit.Assert.assertEquals;

import androidx.work.WorkInfo;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.WorkForegroundUpdater;
import androidx.work.impl.utils.WorkProgressUpdater;
import in.swiggy.deliveryapp.core.configs.ConfigStore;
import in.swiggy.deliveryapp.testing.AppStart;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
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
    WorkManager workManager = WorkManager.getInstance(AppStart.app());
    UUID work = AppStart.until(() -> {
      List<WorkInfo> infos = workInfos(workManager);
      return infos.isEmpty() ? null : infos.get(0).getId();
    });

    // WorkManager holds the work for the configured start delay (five minutes at least), longer
    // than a test's clock runs; the worker is built and run here as WorkManager runs it then.
    WorkManagerImpl impl = (WorkManagerImpl) workManager;
    ListenableWorker.Result result = CompletableFuture.supplyAsync(() -> {
      WorkSpec spec = impl.getWorkDatabase().workSpecDao().getWorkSpec(work.toString());
      WorkerParameters parameters = new WorkerParameters(work, spec.input, Collections.singletonList("lazySyncWorker"),
          new WorkerParameters.RuntimeExtras(), 0, 0, impl.getConfiguration().getExecutor(), impl.getWorkTaskExecutor(),
          impl.getConfiguration().getWorkerFactory(),
          new WorkProgressUpdater(impl.getWorkDatabase(), impl.getWorkTaskExecutor()),
          new WorkForegroundUpdater(impl.getWorkDatabase(), impl.getProcessor(), impl.getWorkTaskExecutor()));
      return ((Worker) impl.getConfiguration().getWorkerFactory()
          .createWorkerWithDefaultFallback(AppStart.app(), spec.workerClassName, parameters)).doWork();
    }, impl.getConfiguration().getExecutor()).get();
    assertEquals(ListenableWorker.Result.failure(), result);
  }

  private static List<WorkInfo> workInfos(WorkManager workManager) {
    try {
      return workManager.getWorkInfosByTag("lazySyncWorker").get();
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }
}
