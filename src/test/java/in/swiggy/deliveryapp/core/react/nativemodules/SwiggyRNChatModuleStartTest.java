package in.swiggy.deliveryapp.core.react.nativemodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.ReadableMap;
import in.swiggy.deliveryapp.core.dagger.components.DaggerCoreComponent;
import in.swiggy.deliveryapp.core.data.entities.core.ConversationEntity;
import in.swiggy.deliveryapp.core.data.storage.dao.chat.ConversationDao;
import in.swiggy.deliveryapp.core.react.eventemitter.EventMessage;
import in.swiggy.deliveryapp.core.react.eventemitter.chat.ChatUpdatesEmitter;
import in.swiggy.deliveryapp.testing.AppStart;
import in.swiggy.deliveryapp.testing.JsBridge;
import io.reactivex.subscribers.TestSubscriber;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * JS opens a chat in the started app: the conversation is marked read, the stored change goes out
 * on the chat store's updates (what ChatNotificationListener reads), and the new unread count
 * reaches JS as a ChatUpdates event.
 */
@RunWith(RobolectricTestRunner.class)
public class SwiggyRNChatModuleStartTest {

  @Test
  public void openingAChatMarksItReadAndSendsTheUnreadCount() throws Exception {
    SwiggyRNChatModule module = AppStart.module(SwiggyRNChatModule.class);
    JsBridge js = JsBridge.attach();
    DaggerCoreComponent graph = (DaggerCoreComponent) AppStart.app().getDaggerComponent();
    ConversationDao conversations = graph.conversationDaoProvider.get();
    TestSubscriber<EventMessage<Object>> updates = graph.chatSyncServiceProvider.get().getUpdates().test();
    AppStart.onJsThread(() -> {
      conversations.put(new ConversationEntity(0, "c1", false, "decx", null, null, null, null, null, null, null));
      conversations.put(new ConversationEntity(0, "c2", false, "support", null, null, null, null, null, null, null));
    });

    AppStart.onJsThread(() -> module.setActiveConversationId("c1"));

    ReadableMap update = (ReadableMap) js.await(ChatUpdatesEmitter.eventName);
    assertEquals("UNREAD_COUNT", update.getMap("event").getString("eventType"));
    // c1 is read now: only c2 is left unread
    assertEquals(1, update.getMap("event").getInt("data"));
    ConversationEntity opened = (ConversationEntity) updates.values().get(updates.values().size() - 1).getData();
    assertEquals("c1", opened.getConversationId());
    assertTrue(opened.getRead());
  }
}
