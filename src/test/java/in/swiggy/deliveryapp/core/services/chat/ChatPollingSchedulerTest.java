/*
 * Builds the chat polling service through AppServicesModule with a TestScheduler and a remote
 * config answered from a mutable map. The test changes the map, pushes on the getUpdates processor
 * to signal a refresh, and counts syncChats calls as virtual time passes. Trace: at a 30 s period,
 * 65 s gives 2 polls (30, 60); switched off, 5 minutes add none; at 10 s, 35 s adds 3 for 5 in
 * all; after dispose, none.
 */
package in.swiggy.deliveryapp.core.services.chat;

import static org.junit.Assert.assertEquals;

import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.dagger.modules.AppServicesModule;
import in.swiggy.deliveryapp.testing.Recorders;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.TestScheduler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

/** Chat polling runs on the remote config's period while partner chat is on, and follows config updates. */
public class ChatPollingSchedulerTest {

    @Test
    public void pollsOnTheConfiguredPeriodStopsWhenChatIsTurnedOffAndRestartsWithTheNewPeriod() {
        TestScheduler clock = new TestScheduler();
        PublishProcessor<Long> updates = PublishProcessor.create();
        Map<String, Object> config = new HashMap<>();
        // Keys are FirebaseRemoteConfigApi method names, and later puts change what the service
        // reads.
        config.put("isDeCxEnabled", true);
        config.put("getDeCxPollingTimerDurationSeconds", 30L);
        config.put("getUpdates", updates);
        List<Recorders.Call> polls = new ArrayList<>();
        ChatPollingLifecycle polling = new AppServicesModule().provideChatPollingService(
                Recorders.recording(ChatSyncService.class, polls),
                Recorders.recording(FirebaseRemoteConfigApi.class, new ArrayList<>(), config),
                Recorders.schedulers(clock));
        polling.init();

        clock.advanceTimeBy(65, TimeUnit.SECONDS);
        // No poll at time zero: the first comes after one full period.
        assertEquals(2, Recorders.named(polls, "syncChats").size());

        config.put("isDeCxEnabled", false);
        // The map is changed before the update so that the service reads the disabled flag on this
        // refresh.
        updates.onNext(1L);
        clock.advanceTimeBy(5, TimeUnit.MINUTES);
        assertEquals(2, Recorders.named(polls, "syncChats").size());

        config.put("isDeCxEnabled", true);
        config.put("getDeCxPollingTimerDurationSeconds", 10L);
        updates.onNext(2L);
        clock.advanceTimeBy(35, TimeUnit.SECONDS);
        // With the new 10 s period, polls at 10, 20 and 30 s after the update bring the total to
        // 5.
        assertEquals(5, Recorders.named(polls, "syncChats").size());

        polling.dispose();
        clock.advanceTimeBy(5, TimeUnit.MINUTES);
        // No polls after dispose, even over five minutes.
        assertEquals(5, Recorders.named(polls, "syncChats").size());
    }
}
