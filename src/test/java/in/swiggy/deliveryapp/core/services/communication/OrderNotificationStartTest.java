/*
 * Starts the full app through AppStart and checks the order path end to end. The rider profile is
 * set signed in and on duty through the React Native data-wiring module. A job leg is then
 * inserted into the delivery DAO, and the test checks for notification 5 and a QUEUING alert
 * tagged ORDER_ASSIGN_ALERT-5. Both checks wait through AppStart.until, which waits until its
 * supplier gives a non-null result.
 */
package in.swiggy.deliveryapp.core.services.communication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import com.facebook.react.bridge.JavaOnlyMap;
import in.swiggy.android.commons.alerts.AlertUpdate;
import in.swiggy.android.commons.alerts.AlertUpdateType;
import in.swiggy.deliveryapp.core.dagger.components.DaggerCoreComponent;
import in.swiggy.deliveryapp.core.react.nativemodules.SwiggyRNDataWiringModule;
import in.swiggy.deliveryapp.network.api.response.JobLegData;
import in.swiggy.deliveryapp.testing.AppStart;
import in.swiggy.deliveryapp.testing.JsBridge;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The started app's order communicator: a job leg assigned to the signed-in, on-duty rider (stored
 * as the sync stores it) shows the order notification and queues the order's ringing alert.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderNotificationStartTest {

  @Test
  public void anAssignedOrderIsNotifiedAndItsAlertQueued() {
    // Attaches the JS bridge before the app graph is fetched.
    JsBridge.attach();
    DaggerCoreComponent app = (DaggerCoreComponent) AppStart.app().getDaggerComponent();
    List<AlertUpdate> alerts = new CopyOnWriteArrayList<>();
    // Subscribe before inserting the leg so the QUEUING update is not missed; the list allows
    // appends from another thread while the test reads it.
    app.alertManagerProvider.get().observeAlertUpdates().subscribe(alerts::add);
    JavaOnlyMap update = new JavaOnlyMap();
    // Profile id 42 with onDuty true makes the rider signed in and on duty, which the communicator
    // needs before it reacts to an assigned leg.
    update.putMap("profileChunkToBeUpdated", JavaOnlyMap.of("id", "42", "name", "Ravi", "onDuty", true));
    AppStart.module(SwiggyRNDataWiringModule.class).updateConfigs(update);

    // Leg 5 is ASSIGNED; its id becomes both the notification id and the alert tag suffix.
    app.deliveryDaoProvider.get().insertJobLegs(Collections.singletonList(new JobLegData(5L, "FOOD", "ASSIGNED", 5L,
        0L, 1L, Collections.emptyList(), Collections.singletonMap("orderId", "o-5"), Collections.emptyMap())));

    NotificationManager notifications = (NotificationManager) AppStart.app().getSystemService(Context.NOTIFICATION_SERVICE);
    Notification shown = AppStart.until(() -> shadowOf(notifications).getNotification(5));
    assertEquals("A new order is assigned to you", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    // "? true : null" turns false into null, so until keeps waiting until the tagged QUEUING
    // update arrives.
    AppStart.until(() -> alerts.stream().anyMatch(a -> a.getType() == AlertUpdateType.QUEUING
        && "ORDER_ASSIGN_ALERT-5".equals(a.getAlert().getTag())) ? true : null);
  }
}
