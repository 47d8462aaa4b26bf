package in.swiggy.deliveryapp.core.react.nativemodules;

import static org.junit.Assert.assertTrue;

import in.swiggy.android.commons.alerts.AlertUpdate;
import in.swiggy.deliveryapp.core.dagger.components.DaggerCoreComponent;
import in.swiggy.deliveryapp.testing.AppStart;
import io.reactivex.subscribers.TestSubscriber;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * JS pauses the alerts for a while, then ends the slot, through the started app's communicator
 * module: the app's device alert queue takes the pause alert, the resume alert once the duration
 * has passed, and then stops every alert.
 */
@RunWith(RobolectricTestRunner.class)
public class SwiggyRNCommunicatorModuleStartTest {

  @Test
  public void stopAlertPausesThenResumesAndSlotEndStopsAll() {
    // The start's logged-out wipe, which stops every alert, comes first.
    AppStart.until(() -> AppStart.app().applicationInitializer.needsMigration() ? null : true);
    TestSubscriber<AlertUpdate> updates = ((DaggerCoreComponent) AppStart.app().getDaggerComponent())
        .alertManagerProvider.get().observeAlertUpdates().test();
    SwiggyRNCommunicatorModule module = AppStart.module(SwiggyRNCommunicatorModule.class);

    module.stopAlert(300);
    AppStart.until(() -> seen(updates).contains("QUEUING FORCE_STOPDUTY_ALERT") ? true : null);
    module.communicateSlotEnded();
    AppStart.until(() -> seen(updates).contains("STOPPING FORCE_STOPDUTY_ALERT") ? true : null);

    List<String> seen = seen(updates);
    assertTrue(seen.toString(), seen.indexOf("QUEUING AIRPLANE_MODE_ON_WARNING") >= 0
        && seen.indexOf("QUEUING AIRPLANE_MODE_ON_WARNING") < seen.indexOf("QUEUING FORCE_STOPDUTY_ALERT"));
  }

  private static List<String> seen(TestSubscriber<AlertUpdate> updates) {
    return updates.values().stream()
        .map(u -> u.getType() + " " + (u.getAlert() == null ? null : u.getAlert().getTag()))
        .collect(Collectors.toList());
  }
}
