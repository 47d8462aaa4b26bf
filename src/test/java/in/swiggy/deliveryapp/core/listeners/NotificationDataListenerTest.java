/*
 * Wires a real NotificationDataListener and NotificationHandlerFactoryImpl to recording fakes,
 * then feeds NotificationData items through the processor that the sync service's observeEvents
 * returns. setUp puts the profile on duty, makes the trip tracker answer busy, and routes the
 * alert communicator to a recording AlertService. Each test pushes payloads by deep link and
 * checks which recorded lists grew and in what order. Both schedulers are trampolines, so each
 * push is handled inside onNext and the asserts can follow it directly.
 */
package in.swiggy.deliveryapp.core.listeners;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import in.swiggy.deliveryapp.commons.location.LocationSettingMonitor;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfigStore;
import in.swiggy.deliveryapp.core.data.entities.core.NotificationData;
import in.swiggy.deliveryapp.core.notification.NotificationHandlerFactoryImpl;
import in.swiggy.deliveryapp.core.notification.communicator.AlertNotificationCommunicator;
import in.swiggy.deliveryapp.core.react.eventemitter.EventMessage;
import in.swiggy.deliveryapp.core.services.alert.AlertService;
import in.swiggy.deliveryapp.core.services.sync.NotificationSyncService;
import in.swiggy.deliveryapp.core.services.sync.lazyupdates.LazySyncQueue;
import in.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker;
import in.swiggy.deliveryapp.core.utils.notification.NotificationService;
import in.swiggy.deliveryapp.testing.Recorders;
import io.reactivex.processors.PublishProcessor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Push payloads reach the handler keyed on their deep link, and through it the alert service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NotificationDataListenerTest {
    /**
     * Stands in for the sync service's event stream; onNext here is the only way a push enters the
     * listener.
     */
    private final PublishProcessor<EventMessage<Object>> events = PublishProcessor.create();
    /**
     * Each list collects, in call order, the calls made on one recorded collaborator, so asserts
     * can compare exact sequences of method names.
     */
    private final List<Recorders.Call> store = new ArrayList<>();
    private final List<Recorders.Call> alerts = new ArrayList<>();
    private final List<Recorders.Call> queue = new ArrayList<>();
    private final List<Recorders.Call> notifications = new ArrayList<>();
    /**
     * Kept as a field so a test can clear it mid-way and take the rider off duty.
     */
    private ProfileConfigStore profile;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Both preference files come from the Robolectric application; the config written next
        // sets id 42 and onDuty true, and the handlers' alert decisions depend on that on-duty
        // state.
        profile = new ProfileConfigStore(context.getSharedPreferences("profile", 0), context.getSharedPreferences("persist", 0));
        profile.setConfig(new JSONObject().put("id", "42").put("onDuty", true));
        // Built once so that the supplier handed to the factory below returns this same instance,
        // and every alert call lands in the alerts list.
        AlertNotificationCommunicator communicator = new AlertNotificationCommunicator(Recorders.recording(AlertService.class, alerts));
        // Analytics and the location monitor record into throwaway lists because nothing asserts
        // on them; the map makes TripStatusTracker's getStatus answer busy.
        NotificationHandlerFactoryImpl handlers = new NotificationHandlerFactoryImpl(context,
                Recorders.recording(LazySyncQueue.class, queue), Recorders.recording(AnalyticsManager.class, new ArrayList<>()),
                Recorders.trampoline(), profile,
                Recorders.recording(TripStatusTracker.class, new ArrayList<>(), Collections.singletonMap("getStatus", "busy")),
                () -> communicator, Recorders.recording(LocationSettingMonitor.class, new ArrayList<>()),
                Recorders.recording(in.swiggy.deliveryapp.analytics.manager.AnalyticsManager.class, new ArrayList<>()),
                Recorders.recording(NotificationService.class, notifications));
        // observeEvents returns the processor, and the service's other calls, such as
        // updateNotification and removeNotifications, land in store.
        NotificationSyncService service = Recorders.recording(NotificationSyncService.class, store,
                Collections.singletonMap("observeEvents", events));
        // Must run after the factory and service exist: init subscribes to the stream, and a
        // PublishProcessor does not replay, so earlier pushes would be lost.
        new NotificationDataListener(service, handlers, Recorders.trampoline()).init();
    }

    /**
     * Only the deep link is set, since it alone picks the handler; every push uses the UPDATE
     * message type.
     */
    private void push(String deepLink) {
        NotificationData data = new NotificationData();
        data.setDeepLinkUrl(deepLink);
        events.onNext(new EventMessage<>("UPDATE", data));
    }

    /**
     * Drops the arguments so order checks compare method names only.
     */
    private List<String> names(List<Recorders.Call> calls) {
        List<String> out = new ArrayList<>();
        for (Recorders.Call c : calls) out.add(c.name);
        return out;
    }

    /**
     * FOOD_PREPARED stops any running food-prepared alert before showing a new one, while
     * LOCATION_UPDATED adds a single show; both pushes are stored as well.
     */
    @Test
    public void foodPreparedAndLocationUpdatedDriveTheAlertsWhileBusyOnDuty() {
        push("FOOD_PREPARED");
        assertEquals(Arrays.asList("stopFoodPreparedAlert", "showFoodPreparedAlert"), names(alerts));
        push("LOCATION_UPDATED");
        assertEquals(Arrays.asList("stopFoodPreparedAlert", "showFoodPreparedAlert", "showLocationUpdatedAlert"), names(alerts));
        // both fcm pushes are also stored
        assertEquals(2, Recorders.named(store, "updateNotification").size());
    }

    /**
     * Neither COLLECT_LOCATION nor MEETING_CANCEL is stored, so updateNotification stays at 0.
     * MEETING_CANCEL removes stored notifications instead. After profile.clear() the on-duty flag
     * is gone, and LOCATION_UPDATED shows nothing, unlike in the previous test.
     */
    @Test
    public void collectLocationEnqueuesWorkAndMeetingCancelPulls() {
        push("COLLECT_LOCATION");
        assertEquals(Collections.singletonList("enqueueCollectLocation"), names(queue));
        push("MEETING_CANCEL");
        assertEquals(1, Recorders.named(store, "removeNotifications").size());
        assertEquals(0, Recorders.named(store, "updateNotification").size());
        profile.clear();
        push("LOCATION_UPDATED");
        assertEquals(0, alerts.size());
    }

    /**
     * DE_NOT_MOVING_ALERT stops the warning before showing the alert, giving three alert calls.
     * SPIKER_BONUS_REMOVAL_PN dismisses notification 1842 through NotificationService. BLOCK_DUTY
     * adds no alert or notification call, yet all four pushes are stored.
     */
    @Test
    public void notMovingMutesOrRestartsAlertsBonusRemovalDismissesItsNotificationAndBlockDutyDoesNothing() {
        push("DE_NOT_MOVING_WARN");
        assertEquals(Collections.singletonList("showDeNotMovingWarning"), names(alerts));
        push("DE_NOT_MOVING_ALERT");
        assertEquals(Arrays.asList("showDeNotMovingWarning", "stopDeNotMovingWarning", "showDeNotMovingAlert"), names(alerts));
        push("SPIKER_BONUS_REMOVAL_PN");
        assertEquals(1842, Recorders.named(notifications, "dismiss").get(0).args[0]);
        push("BLOCK_DUTY");
        assertEquals(3, alerts.size());
        assertEquals(1, notifications.size());
        assertEquals(4, Recorders.named(store, "updateNotification").size());
    }
}
