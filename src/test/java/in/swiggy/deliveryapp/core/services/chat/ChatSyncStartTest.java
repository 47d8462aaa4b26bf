/*
 * Tests chat polling against a local mock HTTP server and an in-memory Room database, and the
 * unread-count events of the chat store. setUp builds one ConversationDaoImpl that is shared by
 * the chat store and by every ChatPollingSyncService that polling() creates, so polled rows, read
 * flags and counts are visible to every assertion. The chat store's events go to a TestSubscriber
 * that subscribes before any test acts, and lastUnreadCount reads them newest first. The third
 * test drives ChatServiceManagerImpl with recorded collaborators. tearDown closes the database,
 * clears the backend URL property and stops the server.
 */
package in.swiggy.deliveryapp.core.services.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.room.Room;

import com.google.gson.Gson;

import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfig;
import in.swiggy.deliveryapp.core.data.entities.ChatEntity;
import in.swiggy.deliveryapp.core.data.entities.core.ConversationEntity;
import in.swiggy.deliveryapp.core.data.storage.dao.chat.room.ConversationDaoImpl;
import in.swiggy.deliveryapp.core.data.storage.engine.room.RoomAppDatabase;
import in.swiggy.deliveryapp.core.features.chat.ChatServiceManagerImpl;
import in.swiggy.deliveryapp.core.react.eventemitter.EventMessage;
import in.swiggy.deliveryapp.core.react.eventemitter.chat.ChatUpdatesEmitter;
import in.swiggy.deliveryapp.core.services.sync.ChatNotificationSync;
import in.swiggy.deliveryapp.testing.Backend;
import in.swiggy.deliveryapp.testing.Recorders;
import in.swiggy.deliveryapp.testing.RecordingReactInstanceWrapper;

import io.reactivex.processors.PublishProcessor;
import io.reactivex.subscribers.TestSubscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Chat polling into the Room store, and the unread count that the chat store sends to JS. */
@RunWith(RobolectricTestRunner.class)
public class ChatSyncStartTest {
    /**
     * Serves the responses each test queues to the polling client; it is started in setUp and shut
     * down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    private RoomAppDatabase db;
    private ConversationDaoImpl conversations;
    private ChatNotificationSync chatStore;
    /**
     * Records the names of events sent toward JS, so the test can check that the chat store's
     * updates reach the bridge through ChatUpdatesEmitter.
     */
    private final RecordingReactInstanceWrapper js = new RecordingReactInstanceWrapper();
    /**
     * Collects every EventMessage the chat store emits during a test; lastUnreadCount searches
     * these values.
     */
    private final TestSubscriber<EventMessage<Object>> events = new TestSubscriber<>();

    @Before
    public void setUp() throws Exception {
        server.start();
        // A fresh in-memory database per test starts empty; allowMainThreadQueries lets the DAO
        // reads in the assertions run directly on the test thread.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), RoomAppDatabase.class).allowMainThreadQueries().build();
        conversations = new ConversationDaoImpl(db.getChatDao(), PublishProcessor.create());
        // The chat store writes through the same conversations DAO that polling fills, and sends
        // to JS through js; the assertions that follow each call without waiting depend on the
        // work running on the calling thread.
        chatStore = new ChatNotificationSync(RuntimeEnvironment.getApplication(), conversations,
                new ChatUpdatesEmitter(js, new Gson()), Recorders.recording(SnoozeController.class, new ArrayList<>()),
                Recorders.recording(AnalyticsManager.class, new ArrayList<>()),
                Recorders.recording(FirebaseRemoteConfigApi.class, new ArrayList<>()), Recorders.trampoline());
        // Subscribing here, before any test step, means no unread-count event is missed.
        chatStore.observeEvents().subscribe(events);
    }

    @After
    public void tearDown() throws Exception {
        db.close();
        System.clearProperty("deliveryapp.backend_url");
        server.shutdown();
    }

    /**
     * The profile map supplies ProfileConfig's return values keyed by method name, so isLoggedIn
     * decides whether a poll is made at all; each call builds a new service over the shared DAO
     * and chat store.
     */
    private ChatPollingSyncService polling(boolean loggedIn) {
        Map<String, Object> profile = new HashMap<>();
        profile.put("isLoggedIn", loggedIn);
        profile.put("getUserId", "42");
        return new ChatPollingSyncService(Backend.deliveryService(server),
                Recorders.recording(ProfileConfig.class, new ArrayList<>(), profile), conversations, chatStore,
                new Gson(), Recorders.trampoline());
    }

    /**
     * Builds one conversation JSON object with a fixed participant, an orderId of o-1 and a last
     * message; for example, ("c1", "decx", false) gives an unread decx conversation c1. Values are
     * not escaped, so the id and type must not contain quotes.
     */
    private static String conversation(String id, String type, boolean read) {
        return "{\"id\":\"" + id + "\",\"type\":\"" + type + "\",\"read\":" + read + ",\"participantName\":\"Ops\","
                + "\"metadata\":{\"orderId\":\"o-1\"},\"lastMessage\":{\"text\":\"hi\",\"createdAt\":5}}";
    }

    /**
     * Walks the events from last to first and returns the data of the first UNREAD_COUNT it meets,
     * which is the most recent count; if none was sent, the test fails with an AssertionError.
     */
    private int lastUnreadCount() {
        List<EventMessage<Object>> values = events.values();
        for (int i = values.size() - 1; i >= 0; i--) {
            if (values.get(i).getEventType().equals(ChatNotificationSync.UNREAD_COUNT)) return (Integer) values.get(i).getData();
        }
        throw new AssertionError("no unread count sent");
    }

    @Test
    public void storesPolledChatsDropsStaleOnesAndSendsTheUnreadCount() throws Exception {
        // Seeds a conversation "old" that the poll response leaves out, so its absence afterwards
        // shows that stale rows are dropped.
        conversations.put(new ConversationEntity(0, "old", true, "decx", null, null, null, null, null, null, null));
        // Three conversations: c1 is an unread decx conversation, c2 is a read support
        // conversation and c3 is an unread broadcast.
        server.enqueue(new MockResponse().setBody("{\"statusCode\":0,\"data\":{\"conversations\":["
                + conversation("c1", "decx", false) + "," + conversation("c2", "support", true) + ","
                + conversation("c3", "broadcast", false) + "]}}"));

        polling(true).syncChats(null);

        // The poll must hit the decx v2 conversations endpoint.
        assertEquals("/api/decx/v2/conversations", server.takeRequest().getPath());
        assertNull(conversations.getConversation("old"));
        // The broadcast conversation is not stored.
        assertNull(conversations.getConversation("c3"));
        assertEquals("o-1", conversations.getConversation("c1").getMetadata().get("orderId"));
        // The count is 1 because c1 is the only stored unread conversation: c2 is read and c3 is
        // not stored.
        assertEquals(1, lastUnreadCount());
        assertEquals(ChatUpdatesEmitter.eventName, js.names.get(js.names.size() - 1));

        // Opening c1 marks it read in the database and drops the count from 1 to 0.
        chatStore.setActiveConversation("c1");
        assertTrue(conversations.getConversation("c1").getRead());
        assertEquals(0, lastUnreadCount());

        // A database UPDATE event carrying a chat for c2 marks that conversation unread again,
        // which raises the count from 0 to 1.
        ChatEntity push = new ChatEntity();
        push.setConversationId("c2");
        chatStore.onDbUpdate(new EventMessage<>("UPDATE", push));
        assertFalse(conversations.getConversation("c2").getRead());
        assertEquals(1, lastUnreadCount());
    }

    @Test
    public void aLoggedOutPollSendsNothingAndReports609() {
        List<String> codes = new ArrayList<>();

        // A logged-out poll returns null and reports code 609 through the error callback.
        assertNull(polling(false).syncChats((code, error) -> codes.add(code)));

        assertEquals(Collections.singletonList("609"), codes);
        // No HTTP request is made when the rider is logged out.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void theChatManagerStartsOnceAndItsResetClearsStoredChats() throws InterruptedException {
        // Record the calls made on the snooze controller and on the polling lifecycle, so the test
        // can count init, dispose and cancelSnooze.
        List<Recorders.Call> snooze = new ArrayList<>();
        List<Recorders.Call> poller = new ArrayList<>();
        ChatServiceManagerImpl manager = new ChatServiceManagerImpl(Recorders.recording(SnoozeController.class, snooze),
                chatStore, Recorders.recording(ChatPollingLifecycle.class, poller));
        // Seed c9 so the test can see that reset clears stored chats.
        conversations.put(new ConversationEntity(0, "c9", false, "decx", null, null, null, null, null, null, null));

        manager.init();
        manager.init();
        // The second init does not start polling again.
        assertEquals(1, Recorders.named(poller, "init").size());
        manager.reset();

        // The delete runs on the IO scheduler (reset may come on the main thread).
        for (int i = 0; i < 250 && conversations.getConversation("c9") != null; i++) {
            // The loop waits at most 250 × 20 ms, which is about 5 seconds, for the delete to
            // land.
            Thread.sleep(20);
        }
        assertNull(conversations.getConversation("c9"));
        // Reset disposes the poller once and cancels the snooze once.
        assertEquals(1, Recorders.named(poller, "dispose").size());
        assertEquals(1, Recorders.named(snooze, "cancelSnooze").size());
        manager.init();
        // The snooze init count is 2: one from the first init (the repeated init was ignored) and
        // one from the init after reset, so reset lets the manager start again.
        assertEquals(2, Recorders.named(snooze, "init").size());
    }
}
