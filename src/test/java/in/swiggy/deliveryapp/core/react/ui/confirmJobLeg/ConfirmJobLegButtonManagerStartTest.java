package in.swiggy.deliveryapp.core.react.ui.confirmJobLeg;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import in.swiggy.deliveryapp.core.StringResources;
import in.swiggy.deliveryapp.core.configs.ConfigStore;
import in.swiggy.deliveryapp.core.dagger.components.DaggerCoreComponent;
import in.swiggy.deliveryapp.network.api.response.JobLegData;
import in.swiggy.deliveryapp.testing.AppStart;
import in.swiggy.deliveryapp.testing.JsBridge;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The confirm button as JS shows it in the started app: a job leg assigned to the partner reaches
 * JS as a dbUpdates event; going on duty starts its reject countdown on the app's auto-reject
 * timer, and inside the remote-config window the button counts down and JS is nudged
 * (showRejectNudge).
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmJobLegButtonManagerStartTest {

  @Test
  public void assignedJobLegCountsDownOnTheButtonAndNudgesJs() throws Exception {
    JsBridge js = JsBridge.attach();
    FirebaseRemoteConfig.getInstance().setDefaultsAsync(
        Collections.singletonMap("auto_reject_timer_remaining_time_notification_seconds", 60));
    DaggerCoreComponent graph = (DaggerCoreComponent) AppStart.app().getDaggerComponent();

    Map<String, Object> meta = new HashMap<>();
    meta.put("rejectTimerInSec", 45);
    meta.put("canReject", true);
    JobLegData leg = new JobLegData(77L, "FOOD", "ASSIGNED", 5L, 0L, 1L, Collections.emptyList(), meta,
        Collections.emptyMap());
    graph.deliveryDaoProvider.get().insertJobLegs(Collections.singletonList(leg));
    ReadableMap update = (ReadableMap) js.await("dbUpdates");
    assertEquals("UPDATE", update.getMap("event").getString("eventType"));
    AppStart.until(() -> graph.tripStatusTrackerProvider.get().getTripById(77L));

    ConfirmJobLegButtonManager manager = AppStart.viewManager(ConfirmJobLegButtonManager.class);
    ConfirmJobLegButton button = (ConfirmJobLegButton) manager.createView(1,
        new ThemedReactContext(js.context(), js.context()),
        new ReactStylesDiffMap(JavaOnlyMap.of("jobLegId", 77.0)), null, null);
    // going on duty schedules the reject countdown of each assigned leg
    AppStart.onJsThread(() -> ((ConfigStore) AppStart.app().applicationInitializer.getDeProfileManager())
        .setConfig(new JSONObject().put("id", "de-1").put("onDuty", true)));

    js.await("showRejectNudge");
    String countdown = AppStart.until(() -> button.getText().toString().isEmpty() ? null : button.getText().toString());
    int left = Integer.parseInt(countdown.replaceAll("\\D+", ""));
    assertEquals(String.format(button.getResources().getString(StringResources.confirm_order_button_remaining_time), left),
        countdown);
    manager.onDropViewInstance(button);
  }
}
