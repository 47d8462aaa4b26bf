/*
 * Builds the chat and trip-status listeners from the app's DI modules, with recording stubs in
 * place of their collaborators, then pushes events through publish processors. The first test
 * wires the whole event-listener wrapper and checks that only a ChatEntity update reaches the chat
 * service's onDbUpdate. The second builds the notification entity listener alone and checks that
 * only a COMPLETED job leg event makes it remove notifications. Recorders.trampoline() fills the
 * remaining arguments. Each assertion runs directly after onNext with no waiting, so delivery is
 * expected on the calling thread.
 */
package in.swiggy.deliveryapp.core.listeners;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import in.swiggy.deliveryapp.commons.location.LocationSettingMonitor;
import in.swiggy.deliveryapp.commons.utils.AppEnvironment;
import in.swiggy.deliveryapp.core.analytics.ElapsedTimeProvider;
import in.swiggy.deliveryapp.core.analytics.NativeAnalyticsTracker;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfig;
import in.swiggy.deliveryapp.core.dagger.modules.AppServicesModule;
import in.swiggy.deliveryapp.core.dagger.modules.NotificationModule;
import in.swiggy.deliveryapp.core.data.entities.ChatEntity;
import in.swiggy.deliveryapp.core.notification.communicator.CommunicatorProvider;
import in.swiggy.deliveryapp.core.react.eventemitter.EventMessage;
import in.swiggy.deliveryapp.core.services.sync.ChatSyncService;
import in.swiggy.deliveryapp.core.services.sync.NotificationSyncService;
import in.swiggy.deliveryapp.core.services.sync.lazyupdates.LazySyncQueue;
import in.swiggy.deliveryapp.core.services.trip.statusTracker.JobLegStatusUpdatedEventData;
import in.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker;
import in.swiggy.deliveryapp.core.settings.SettingHelperProviderImpl;
import in.swiggy.deliveryapp.core.settings.SettingsManagerImpl;
import in.swiggy.deliveryapp.testing.Recorders;
import io.reactivex.processors.PublishProcessor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The chat and trip-status listeners as the app's DI modules build them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatAndTripStatusListenersTest {

    /** The analytics tracker reads the app's elapsed time from its context. */
    static class TimedContext extends ContextWrapper implements ElapsedTimeProvider {
        TimedContext(Context base) { super(base); }
        /**
         * Returns 0 for every unit, so any time the tracker reads from this context is fixed.
         */
        @Override public long getElapsedTime(TimeUnit timeUnit) { return 0L; }
    }

    @Test
    public void chatPushesAreForwardedToTheChatStoreWithNoHandlerAndOtherDataIsDropped() {
        Context ctx = RuntimeEnvironment.getApplication();
        PublishProcessor<EventMessage<Object>> updates = PublishProcessor.create();
        List<Recorders.Call> chats = new ArrayList<>();
        // The chat service stub records each call into chats and returns the updates processor
        // from getUpdates, which is how the test feeds it events.
        ChatSyncService service = Recorders.recording(ChatSyncService.class, chats,
                Collections.singletonMap("getUpdates", updates));
        // A real tracker is built over stubs and a real settings manager, and is passed to
        // provideNotificationManager below.
        NativeAnalyticsTracker tracker = new NativeAnalyticsTracker(new TimedContext(ctx),
                Recorders.recording(ProfileConfig.class, new ArrayList<>()),
                Recorders.recording(in.swiggy.deliveryapp.analytics.manager.AnalyticsManager.class, new ArrayList<>()),
                new SettingsManagerImpl(new SettingHelperProviderImpl(ctx, new AppEnvironment(ctx)),
                        Recorders.recording(FirebaseRemoteConfigApi.class, new ArrayList<>())));
        AppServicesModule module = new AppServicesModule();
        // initAll is called once the sync listener and the entity listener are wired into the
        // wrapper, and events are pushed only after it.
        module.provideEventListenerWrapper(module.provideSyncEventListener(service,
                module.provideNotificationManager(ctx, Recorders.recording(LazySyncQueue.class, new ArrayList<>()), tracker,
                        Recorders.trampoline(), Recorders.recording(ProfileConfig.class, new ArrayList<>()),
                        Recorders.recording(TripStatusTracker.class, new ArrayList<>()),
                        Recorders.recording(CommunicatorProvider.class, new ArrayList<>()),
                        Recorders.recording(LocationSettingMonitor.class, new ArrayList<>()),
                        Recorders.recording(in.swiggy.deliveryapp.analytics.manager.AnalyticsManager.class, new ArrayList<>())),
                Recorders.trampoline()),
                new NotificationModule().provideEntityListener(Recorders.recording(NotificationSyncService.class, new ArrayList<>()),
                        Recorders.recording(TripStatusTracker.class, new ArrayList<>()), Recorders.trampoline())).initAll();

        EventMessage<Object> chat = new EventMessage<>("UPDATE", new ChatEntity());
        updates.onNext(chat);
        // A payload that is not a ChatEntity, under the same UPDATE type, must be dropped, so only
        // one onDbUpdate is recorded.
        updates.onNext(new EventMessage<>("UPDATE", "not a chat"));
        List<Recorders.Call> forwarded = Recorders.named(chats, "onDbUpdate");
        assertEquals(1, forwarded.size());
        // The forwarded argument must equal the EventMessage that was pushed.
        assertEquals(chat, forwarded.get(0).args[0]);
    }

    @Test
    public void endedJobLegPullsTheOrderNotificationsAgainAndOtherEventsDoNot() {
        PublishProcessor<EventMessage<JobLegStatusUpdatedEventData>> events = PublishProcessor.create();
        List<Recorders.Call> store = new ArrayList<>();
        // The trip tracker stub returns the events processor from observeEvents, the notification
        // service stub records into store, and init starts the listener.
        new NotificationModule().provideEntityListener(Recorders.recording(NotificationSyncService.class, store),
                Recorders.recording(TripStatusTracker.class, new ArrayList<>(), Collections.singletonMap("observeEvents", events)),
                Recorders.trampoline()).init();

        // ARRIVED and CONFIRMED for job leg 3 leave the store empty, meaning no call of any kind
        // reaches the notification service.
        events.onNext(new EventMessage<>("ARRIVED", new JobLegStatusUpdatedEventData(3L, null)));
        events.onNext(new EventMessage<>("CONFIRMED", new JobLegStatusUpdatedEventData(3L, null)));
        assertEquals(0, store.size());
        // COMPLETED for the same leg leads to exactly one removeNotifications call.
        events.onNext(new EventMessage<>("COMPLETED", new JobLegStatusUpdatedEventData(3L, null)));
        List<Recorders.Call> pulls = Recorders.named(store, "removeNotifications");
        assertEquals(1, pulls.size());
        // That call's second argument is a list of size 5.
        assertEquals(5, ((List<?>) pulls.get(0).args[1]).size());
    }
}
