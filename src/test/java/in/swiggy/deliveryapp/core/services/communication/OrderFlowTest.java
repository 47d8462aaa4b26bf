/*
 * Tests EntityStatusTracker fed by the updates processor, which the recorded JobSyncService
 * returns from observeUpdates, while fetchJobSnapshot gives an empty snapshot; the tracker
 * therefore sees only the deltas a test pushes. The first test wires an OrderCommunicatorImpl onto
 * that tracker. It checks that an assigned leg makes the status busy, raises the assign alert and
 * a notification, and that completing the leg dismisses the alert. The second test reads the
 * tracker's events and checks that removing a confirmed RTH leg that still has an open task is
 * reported as UNASSIGNED.
 */
package in.swiggy.deliveryapp.core.services.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import in.swiggy.deliveryapp.commons.utils.ContextUtils;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfig;
import in.swiggy.deliveryapp.core.configs.profile.ProfileStatus;
import in.swiggy.deliveryapp.core.data.entities.core.JobEntity;
import in.swiggy.deliveryapp.core.data.entities.core.TaskEntity;
import in.swiggy.deliveryapp.core.data.storage.DeliverySyncData;
import in.swiggy.deliveryapp.core.data.storage.updates.SequencedEvent;
import in.swiggy.deliveryapp.core.data.storage.updates.SyncDelta;
import in.swiggy.deliveryapp.core.data.storage.updates.UpdateType;
import in.swiggy.deliveryapp.core.services.autoReject.AutoRejectService;
import in.swiggy.deliveryapp.core.services.communication.orderRelated.OrderCommunicatorImpl;
import in.swiggy.deliveryapp.core.services.communication.orderRelated.communicators.OrderCommunicator;
import in.swiggy.deliveryapp.core.services.sync.JobSyncService;
import in.swiggy.deliveryapp.core.react.eventemitter.EventMessage;
import in.swiggy.deliveryapp.core.services.trip.statusTracker.EntityStatusTracker;
import in.swiggy.deliveryapp.core.services.trip.statusTracker.JobLegStatusUpdatedEventData;
import in.swiggy.deliveryapp.core.utils.notification.NotificationService;
import in.swiggy.deliveryapp.testing.Recorders;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.subscribers.TestSubscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** A job leg stored by the sync reaches the status tracker, which drives the order alerts and notification. */
public class OrderFlowTest {
    /**
     * Pushing to this processor delivers a sync delta straight to the tracker's subscription.
     */
    private final PublishProcessor<SequencedEvent<Object>> updates = PublishProcessor.create();
    /**
     * Calls made on OrderCommunicator, such as showAssignAlert and dismissOrderAlert.
     */
    private final List<Recorders.Call> alerts = new ArrayList<>();
    /**
     * Calls made on NotificationService, including the arguments of showNotification.
     */
    private final List<Recorders.Call> notifications = new ArrayList<>();

    /**
     * Builds a job leg in which only the id and the status vary, so the assigned and completed
     * updates describe the same leg 3.
     */
    private static JobEntity job(long id, String status) {
        return new JobEntity(id, status, "FOOD", Collections.singletonMap("orderId", "o-1"), null, null, null, null,
                Collections.singletonMap("clientOrderId", "9876543210"), null, null);
    }

    /**
     * Puts the given lists into a new delta; a null list is set as null.
     */
    private static SyncDelta delta(List<JobEntity> added, List<JobEntity> updated, List<TaskEntity> tasks) {
        SyncDelta delta = new SyncDelta();
        delta.setAddedJobLegs(added);
        delta.setUpdatedJobLegs(updated);
        delta.setAddedTasks(tasks);
        return delta;
    }

    @Test
    public void anAssignedJobLegMakesThePartnerBusyRingsAndNotifiesThenCompletionDismisses() {
        Map<String, Object> sync = new HashMap<>();
        sync.put("observeUpdates", updates);
        // An empty snapshot means the tracker starts with no legs, so its status is free.
        sync.put("fetchJobSnapshot", Single.just(new DeliverySyncData(new ArrayList<>(), new ArrayList<>(), new ArrayList<>())));
        Map<String, Object> profile = new HashMap<>();
        profile.put("isLoggedIn", true);
        // BehaviorProcessor gives ON_DUTY to each new subscriber at once, so the rider counts as
        // on duty from the start.
        profile.put("observeStatus", BehaviorProcessor.createDefault(ProfileStatus.ON_DUTY));
        ProfileConfig profileConfig = Recorders.recording(ProfileConfig.class, new ArrayList<>(), profile);
        AnalyticsManager analytics = Recorders.recording(AnalyticsManager.class, new ArrayList<>());
        EntityStatusTracker tracker = new EntityStatusTracker(Recorders.recording(JobSyncService.class, new ArrayList<>(), sync),
                profileConfig, analytics, Recorders.trampoline());
        OrderCommunicator communicator = Recorders.recording(OrderCommunicator.class, alerts);
        // init() must run before any update is pushed, or the assigned leg would pass without an
        // alert or notification; the supplier gives the recorded communicator.
        new OrderCommunicatorImpl(
                Recorders.recording(ContextUtils.class, new ArrayList<>(), Collections.singletonMap("getString", "New order")),
                Recorders.recording(NotificationService.class, notifications, Collections.singletonMap("observeNotificationActions", Flowable.never())),
                profileConfig, tracker, analytics, Recorders.trampoline(), () -> communicator,
                Recorders.recording(AutoRejectService.class, new ArrayList<>())).init();
        // Before any delta, with no legs, the tracker reports free.
        assertEquals("free", tracker.getStatus());

        // A CREATED PICKUP task added in the same delta as leg 3.
        TaskEntity pickup = new TaskEntity(11L, "CREATED", "PICKUP", null, null, null, 5L, 3L, null);
        updates.onNext(new SequencedEvent<>(UpdateType.UPDATE,
                delta(Collections.singletonList(job(3L, "ASSIGNED")), null, Collections.singletonList(pickup))));

        // The assigned leg moves the status from free to busy.
        assertEquals("busy", tracker.getStatus());
        assertEquals(3L, ((JobEntity) Recorders.named(alerts, "showAssignAlert").get(0).args[0]).getJobId());
        Recorders.Call shown = Recorders.named(notifications, "showNotification").get(0);
        // The notification id is 3, the leg's id, and its fifth argument is "New order", the text
        // the recorded ContextUtils returns from getString.
        assertEquals(3, shown.args[0]);
        assertEquals("New order", shown.args[4]);

        // A delta that only updates leg 3 to COMPLETED.
        updates.onNext(new SequencedEvent<>(UpdateType.UPDATE,
                delta(null, Collections.singletonList(job(3L, "COMPLETED")), null)));

        // Completion dismisses the alert for leg 3.
        assertTrue(Recorders.named(alerts, "dismissOrderAlert").get(0).args[0].equals(3L));
    }

    @Test
    public void aConfirmedReturnToHubJobRemovedWithItsLegOpenIsReportedUnassigned() {
        Map<String, Object> sync = new HashMap<>();
        sync.put("observeUpdates", updates);
        sync.put("fetchJobSnapshot", Single.just(new DeliverySyncData(new ArrayList<>(), new ArrayList<>(), new ArrayList<>())));
        EntityStatusTracker tracker = new EntityStatusTracker(Recorders.recording(JobSyncService.class, new ArrayList<>(), sync),
                Recorders.recording(ProfileConfig.class, new ArrayList<>(), Collections.singletonMap("isLoggedIn", true)),
                Recorders.recording(AnalyticsManager.class, new ArrayList<>()), Recorders.trampoline());
        // Subscribe before pushing any delta so both events are captured.
        TestSubscriber<EventMessage<JobLegStatusUpdatedEventData>> events = tracker.observeEvents().test();
        // A CONFIRMED leg of type RTH, added together with a CREATED DROP task that is still open.
        JobEntity rth = new JobEntity(3L, "CONFIRMED", "RTH", null, null, null, null, null, null, null, null);
        updates.onNext(new SequencedEvent<>(UpdateType.UPDATE, delta(Collections.singletonList(rth), null,
                Collections.singletonList(new TaskEntity(11L, "CREATED", "DROP", null, null, null, 5L, 3L, null)))));
        // A delta that only removes leg 3.
        SyncDelta removal = new SyncDelta();
        removal.setRemovedJobLegIds(Collections.singletonList(3L));
        updates.onNext(new SequencedEvent<>(UpdateType.UPDATE, removal));

        // The added leg produces the first event, so the removal's event is at index 1.
        assertEquals("UNASSIGNED", events.values().get(1).getEventType());
    }
}
