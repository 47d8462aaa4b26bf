package in.swiggy.deliveryapp.core.services.fcm;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import com.google.firebase.messaging.RemoteMessage;
import in.swiggy.deliveryapp.testing.AppStart;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectLocationPushStartTest {

  /**
   * A collect-location push reaching the FCM service, even while signed out, goes through the
   * notification store and its handler to the lazy-sync queue, which hands one location
   * collection to WorkManager.
   */
  @Test
  public void collectLocationPushQueuesALocationCollection() throws Exception {
    AppStart.started();
    SwiggyFCMService fcm = Robolectric.buildService(SwiggyFCMService.class).create().get();
    WorkManager workManager = WorkManager.getInstance(AppStart.app());
    // The service's listeners subscribe on a scheduler thread of their own after onCreate; a push
    // that comes before they listen is stored but not handled, so the push is sent again (as
    // the server resends it) until its collection is queued. Firebase hands each message to the
    // service on a worker thread.
    List<WorkInfo> work = null;
    for (int attempt = 0; attempt < 10 && work == null; attempt++) {
      String id = "m-" + attempt;
      AppStart.onJsThread(() -> fcm.onMessageReceived(push(id)));
      long end = System.currentTimeMillis() + 3_000;
      while (work == null && System.currentTimeMillis() < end) {
        List<WorkInfo> infos = workInfos(workManager);
        work = infos.isEmpty() ? null : infos;
        Thread.sleep(50);
      }
    }
    assertEquals(1, work == null ? 0 : work.size());
  }

  private static RemoteMessage push(String id) {
    Bundle push = new Bundle();
    push.putString("google.message_id", id);
    push.putString("id", "101");
    push.putString("title", "Location");
    push.putString("message", "Share your location");
    push.putString("deepLinkUrl", "COLLECT_LOCATION");
    return new RemoteMessage(push);
  }

  private static List<WorkInfo> workInfos(WorkManager workManager) {
    try {
      return workManager.getWorkInfosByTag("lazySyncWorker").get();
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }
}
