/*
 * Hands the service a built activity-recognition result through its start intent, as Play services
 * would deliver it, and reads the service's LiveData. With walking at 80 and still at 20
 * confidence, the reported activity must be WALKING at 80.
 */
package in.swiggy.deliveryapp.core.services.activityTransition.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import in.swiggy.deliveryapp.core.services.activityTransition.data.ActivityRecognitionData;
import in.swiggy.deliveryapp.testing.AppStart;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class DetectedActivitiesServiceTest {

  /**
   * Play services delivers an activity-recognition result to the service's pending intent; the
   * service reports the most probable activity by name to the app's recognizer.
   */
  @Test
  public void recognitionResultIsReportedAsTheMostProbableActivity() {
    // The result goes under the intent extra key Play services uses for activity-recognition
    // results.
    Intent delivered = new Intent(AppStart.app(), DetectedActivitiesService.class).putExtra(
        "com.google.android.location.internal.EXTRA_ACTIVITY_RESULT",
        new ActivityRecognitionResult(new ArrayList<>(Arrays.asList(new DetectedActivity(DetectedActivity.WALKING, 80),
            new DetectedActivity(DetectedActivity.STILL, 20))), 1000L, 500L));

    ServiceController<DetectedActivitiesService> service =
        Robolectric.buildService(DetectedActivitiesService.class, delivered).create().startCommand(0, 1);

    // Waits until the LiveData holds a value, since the service may post it later.
    ActivityRecognitionData activity = AppStart.until(() -> service.get().getActivityLiveData().getValue());
    // The type is reported as the constant's name, not its number.
    assertEquals("WALKING", activity.getType());
    assertEquals(80, activity.getConfidence());
  }
}
