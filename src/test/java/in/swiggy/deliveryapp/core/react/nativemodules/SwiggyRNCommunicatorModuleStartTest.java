package in.swiggy.deliveryapp.core.react.nativemodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import in.swiggy.android.commons.alerts.AlertUpdate;
import in.swiggy.android.commons.alerts.AlertUpdateType;
import in.swiggy.android.commons.mediaPlayer.PlayerState;
import in.swiggy.deliveryapp.R;
import in.swiggy.deliveryapp.core.dagger.components.DaggerCoreComponent;
import in.swiggy.deliveryapp.testing.AppStart;
import io.reactivex.subscribers.TestSubscriber;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * JS's duty, slot and alert calls through the started app's communicator module, as the app's
 * device alert queue plays their raw sounds.
 */
@RunWith(RobolectricTestRunner.class)
public class SwiggyRNCommunicatorModuleStartTest {

  @Test
  public void slotEndedAndDutyStoppedPlayTheirAlerts() {
    TestSubscriber<AlertUpdate> updates = alertUpdates();
    SwiggyRNCommunicatorModule module = AppStart.module(SwiggyRNCommunicatorModule.class);

    module.communicateSlotEnded();
    AppStart.until(() -> started(updates, 0, R.raw.slot_ended));
    // The stop-duty alert ranks above the slot-ended one and takes the player from it.
    module.communicateDutyStopped();
    AppStart.until(() -> started(updates, 0, R.raw.stop_duty));
  }

  @Test
  public void stopAlertSilencesTheRingingOrderForTheDurationAndPlaysNothingElse() {
    // The remote-config switch that AlertSettings.isSoundEnabled reads: order alerts ring.
    FirebaseRemoteConfig.getInstance()
        .setDefaultsAsync(Collections.singletonMap("request_audio_focus_call", true));
    TestSubscriber<AlertUpdate> updates = alertUpdates();
    component().orderEventCommunicatorProvider.get().get().showUnassignAlert(42L);
    AppStart.until(() -> started(updates, 0, R.raw.unassign_alarm));
    int before = updates.values().size();

    long stoppedAt = System.currentTimeMillis();
    AppStart.module(SwiggyRNCommunicatorModule.class).stopAlert(3000);
    PlayerState player = AppStart.until(() -> {
      PlayerState state = component().mediaPlayerManagerProvider.get().getState();
      return state == PlayerState.STARTED ? null : state;
    });
    assertTrue(player + " after " + (System.currentTimeMillis() - stoppedAt) + " ms",
        System.currentTimeMillis() - stoppedAt < 3000);
    AppStart.until(() -> started(updates, before, R.raw.unassign_alarm));

    assertTrue(System.currentTimeMillis() - stoppedAt >= 3000);
    List<String> seen = seen(updates);
    List<String> after = seen.subList(before, seen.size());
    assertEquals(Arrays.asList("PAUSING ORDER_UNASSIGN_ALERT-42", "STARTING ORDER_UNASSIGN_ALERT-42",
        "STARTED ORDER_UNASSIGN_ALERT-42"), after.subList(0, Math.min(3, after.size())));
    assertTrue(after.toString(), after.stream().allMatch(s -> s.endsWith(" ORDER_UNASSIGN_ALERT-42")));
  }

  private static DaggerCoreComponent component() {
    return (DaggerCoreComponent) AppStart.app().getDaggerComponent();
  }

  /** The app's device alert updates from after the start's logged-out wipe, which stops every alert. */
  private static TestSubscriber<AlertUpdate> alertUpdates() {
    AppStart.started();
    return component().alertManagerProvider.get().observeAlertUpdates().test();
  }

  /**
   * True once an alert with this raw sound reported STARTED at or after the given update. The
   * clock runs on meanwhile: the player's own thread plays by it.
   */
  private static Boolean started(TestSubscriber<AlertUpdate> updates, int from, int sound) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    List<AlertUpdate> values = new ArrayList<>(updates.values());
    return values.subList(from, values.size()).stream().anyMatch(u -> u.getType() == AlertUpdateType.STARTED
        && u.getAlert().getMediaPlayer() != null
        && u.getAlert().getMediaPlayer().getMediaLink().equals(sound)) ? true : null;
  }

  private static List<String> seen(TestSubscriber<AlertUpdate> updates) {
    return new ArrayList<>(updates.values()).stream()
        .map(u -> u.getType() + " " + (u.getAlert() == null ? null : u.getAlert().getTag()))
        .collect(Collectors.toList());
  }
}
